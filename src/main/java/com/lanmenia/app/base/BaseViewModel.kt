/*
 * Empty ViewModel base for the app's view models; it adds no members.
 */
package com.lanmenia.app.base

import androidx.lifecycle.ViewModel

abstract class BaseViewModel : ViewModel()
