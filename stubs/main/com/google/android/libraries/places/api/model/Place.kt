// Stand-in for Google Places' Place, which no registry here serves: the type only.
package com.google.android.libraries.places.api.model

class Place
