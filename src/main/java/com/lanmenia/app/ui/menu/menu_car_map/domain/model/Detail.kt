/*
 * Vehicle detail model with no properties, so tests compare instances by identity.
 */
package com.lanmenia.app.ui.menu.menu_car_map.domain.model

class Detail
