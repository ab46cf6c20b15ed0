package com.quatatra.ski.view;

/**
 * Declares no fields or methods, so instances carry no state.
 */
class PlaceholderMarker {

}
