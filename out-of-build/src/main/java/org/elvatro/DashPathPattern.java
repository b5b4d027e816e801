/*
 * Stores a pattern path normalized so that it runs from (0,0) to (1,0), then maps it onto any
 * segment. setPattern moves the pattern's start to the origin, scales by one over the start-to-end
 * distance and rotates the end onto the x axis. getPath does the reverse: it scales by the segment
 * length, rotates to the segment's angle and moves to its start. Both methods reuse and overwrite
 * the one matrix field.
 */
package org.elvatro;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;

public class DashPathPattern extends PathEffectBase {
  private static final float distance(float x, float y) {
    return (float)Math.sqrt(x*x+y*y);
  }
  private final Path patternPath = new Path();
  private final Matrix matrix = new Matrix();
  
  public DashPathPattern(Path pattern) {
    setPattern(pattern);
  }
  public void setPattern(Path pattern) {
    PathMeasure measure = new PathMeasure(pattern, false);
    float endX, endY, startX, startY;
    {
      float length = measure.getLength();
      float[] pos = new float[2];
      measure.getPosTan(length, pos, null);
      endX = pos[0];
      endY = pos[1];
      measure.getPosTan(0, pos, null);
      startX = pos[0];
      startY = pos[1];
    }
    if(startX==endX && startY==endY) throw new IllegalArgumentException("pattern must not end at the starting point");
    matrix.setTranslate(-startX, -startY);
    float dx=endX-startX, dy=endY-startY;
    // Example: a pattern from (0,0) to (0,2) gets scale 0.5 and a -90 degree rotation, which takes
    // its end to (1,0). A start equal to the end is rejected above because this division would be
    // by zero.
    float scale = 1/distance(dx,dy);
    matrix.postScale(scale, scale);
    double angle = Math.atan2(dy, dx);
    matrix.postRotate((float)Math.toDegrees(-angle));
    pattern.transform(matrix, patternPath);
  }
  @Override public Path getPath(float startX, float startY, float endX, float endY) {
    float dx=endX-startX, dy=endY-startY;
    float scale = distance(dx,dy);
    double angle = Math.atan2(dy, dx);
    matrix.setScale(scale, scale);
    matrix.postRotate((float)Math.toDegrees(angle));
    matrix.postTranslate(startX, startY);
    Path path = new Path();
    patternPath.transform(matrix, path);
    return path;
  }
}
