/*
 * Tests whether a point lies inside a polygon by ray casting, flipping a flag at each edge crossed
 * to the point's right.
 */
package com.bratania.android.utils;

import android.graphics.PointF;

/**
 * 图形工具
 */
public class ShapUtil {

    /**
     * 判断点是否在多边形内（射线法）
     * 
     * @param point
     *            点
     * @param polygon
     *            多边形的顶点, 按顺序排列
     * @return 点在多边形内时返回 true
     */
    public static boolean isPolygonContainPoint(PointF point, PointF[] polygon) {
        boolean inside = false;
        int count = polygon.length;
        // j trails i by one and starts at the last vertex, so each edge is tested once, including
        // the closing edge from the last vertex to the first. An empty array skips the loop and
        // gives false.
        for (int i = 0, j = count - 1; i < count; j = i++) {
            PointF a = polygon[i];
            PointF b = polygon[j];
            // An edge counts only when it straddles the point's horizontal line, which also rules
            // out a zero divisor. Example: for the square (0,0),(2,0),(2,2),(0,2) and point (1,1),
            // the edges at x=0 and x=2 straddle, but only x=2 lies right of 1, so there is one
            // toggle and the result is true.
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }
}
