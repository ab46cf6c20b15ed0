/*
 * Declares an empty package-private class with no members.
 */
package com.quatatra.ski.utils;

class Placeholder {
    
}
