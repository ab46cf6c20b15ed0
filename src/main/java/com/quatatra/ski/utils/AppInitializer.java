/*
 * Gives application start-up one static hook, whose init method does nothing.
 */
package com.quatatra.ski.utils;

/**
 * Called once from SkiApplication.onCreate, after the loaders are built. The SDKs and loaders are
 * set up by SkiApplication itself, so nothing is left to prepare here.
 */
public class AppInitializer {

	public static void init() {
	}
}
