/*
 * Empty Serializable class with no fields or methods of its own.
 */
package com.quatatra.ski.model;

import java.io.Serializable;

public class UserInfo implements Serializable {
}
