/*
 * Draws up to five dots under a line of text, one per color, spaced evenly across the line's width
 * and placed below its bottom edge.
 */
package pt.fenbevio.grid.calendar.decorators;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

public class EventDotSpan implements LineBackgroundSpan {

    private final float radius;
    private int[] colors = new int[0];

    public EventDotSpan(float radius, int[] colors) {
        this.radius = radius;
        this.colors = colors;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lineNum) {
        // The paint color is changed for each dot and restored after drawing it.
        int numColors = Math.min(colors.length, 5);
        // With no colors there is nothing to draw, and returning here also avoids dividing by zero
        // below.
        if (numColors == 0) return;

        int totalWidth = right - left;
        // The width is split into equal columns, one per dot, using integer division. For example,
        // 100 px and 4 colors give 25 px columns with dot centers at 12, 37, 62 and 87.
        int columnWidth = totalWidth / numColors;

        // The radius is capped at half a column minus 2 px so neighbouring dots keep a gap. With
        // 25 px columns the cap is 25/2 - 2 = 10 in integer math, so a requested 15 becomes 10.
        float dotRadiusActual = radius < (columnWidth / 2 - 2)
                ? radius
                : columnWidth / 2 - 2;

        float scale = 2f;
        // Dots sit below the line's bottom, lowered by one diameter (twice the radius).
        float yPosition = bottom + (scale * dotRadiusActual);
        int startx = columnWidth / 2;
        for (int i = 0; i < numColors; i++) {
            final int color = paint.getColor();
            // A zero color entry keeps whatever color the paint already had for that dot.
            if (colors[i] != 0) {
                paint.setColor(colors[i]);
            }
            // draw circle
            canvas.drawCircle(startx, yPosition, dotRadiusActual, paint);
            startx += columnWidth;
            paint.setColor(color);
        }
    }
}
