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

	/**
	 * A point exactly on the edge counts as inside; only a distance strictly greater than radius
	 * is outside.
	 */
	public boolean containsPoint(float x1, float y1) {
		double dx = Math.sqrt((this.x - x1) * (this.x - x1) + (this.y - y1) * (this.y - y1));
		if (dx > radius) {
			System.out.println("点在圆外");
			return false;
		}
		return true;
	}
}
