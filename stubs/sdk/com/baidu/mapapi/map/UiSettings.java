/* Stand-in for the Baidu map SDK's map UI settings (the app only declares a field of this type). */
package com.baidu.mapapi.map;

public class UiSettings {
}
