/*
 * Circle hit test holding a center and radius, with Euclidean distance compared against the
 * radius.
 */
package com.quatatra.ski.utils;

/**
 * 判断点是否在某个圆形内部
 * 
 */
public class PointInCircle {

	float x;
	float y;
	float radius;

	public PointInCircle(float x, float y, float radius) {
		super();
		this.x = x;
		this.y = y;
		this.radius = radius;
	}

	public boolean containsPoint(float pointX, float pointY) {
		double distance = Math.sqrt((this.x - pointX) * (this.x - pointX) + (this.y - pointY) * (this.y - pointY));
		// Only a strictly greater distance rejects, so boundary points count as inside: center
		// (0,0), radius 5, point (3,4) gives distance 5, so the method returns true.
		if (distance > radius) {
			System.out.println("点在圆外");
			return false;
		}
		return true;
	}
}
