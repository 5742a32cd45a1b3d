/*
 * Lets the user draw a rectangle over the view and then move or resize it; the outline is drawn
 * and everything outside it is dimmed. A touch down first classifies the point against the current
 * rectangle. Outside every zone it starts a new rectangle spanned from the down point to the
 * finger. In one of nine zones it moves the whole rectangle or drags an edge or corner. Drags add
 * the finger's offset to a snapshot taken at touch down, keep a dragged edge at least twice the
 * handle size from the opposite one, and clamp to minX, maxX, 0 and maxY. Callers must set those
 * bounds and read the result through getSelectionRect.
 */
package com.velvalia.hcicloudui.ocr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import unnamed.ResourceHelper;

public class OCRTouchView extends View {

    private Context context;
    private String simpleClassName;

    /**
     * currentPoint is the latest finger position; touchDownPoint is where the gesture began, the
     * anchor for both new rectangles and drag offsets.
     */
    private Point currentPoint;
    private Point touchDownPoint;

    private Paint paint;
    /**
     * Null until the first gesture and handed to callers as is; edge drags change it in place,
     * while a centre drag replaces it with a new Rect.
     */
    private Rect selectionRect;
    /**
     * -1 while drawing a new rectangle, otherwise 0 to 8 for a 3x3 grid read row by row: 0
     * top-left, 1 top, 2 top-right, 3 left, 4 centre, 5 right, 6 bottom-left, 7 bottom, 8
     * bottom-right.
     */
    private int touchedRegion;
    /**
     * 24dp in pixels: the width of the grab band around each edge, and half the smallest width or
     * height an edge drag leaves.
     */
    private int handleSize;

    private Rect dragStartRect; // 拖动的时候选择框的状态量

    /**
     * minX and maxX bound which touches are handled and where dragged sides may go; maxY bounds
     * the bottom. All are 0 until set.
     */
    private int maxX;
    private int minX;
    private int maxY;

    public OCRTouchView(Context context, AttributeSet attr) {
        super(context, attr);
        simpleClassName = getClass().getSimpleName();
        this.context = context;

        touchDownPoint = new Point();
        currentPoint = new Point();

        // A 3dp stroke, not a fill, so the content inside the rectangle stays visible.
        paint = new Paint();
        paint.setColor(0xFF0776D4);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(ResourceHelper.dpToPx(this.context, 3));
        paint.setStyle(Paint.Style.STROKE);

        handleSize = ResourceHelper.dpToPx(this.context, 24);
    }

    /**
     * 根据触摸点计算构建选择框
     */
    private Rect buildSelectionRect() {
        // Orders the two points so left is at most right and top at most bottom whatever the drag
        // direction, then enforces a minimum size.
        Rect rect = new Rect();
        rect.left = Math.min(touchDownPoint.x, currentPoint.x);
        rect.right = Math.max(touchDownPoint.x, currentPoint.x);
        rect.top = Math.min(touchDownPoint.y, currentPoint.y);
        rect.bottom = Math.max(touchDownPoint.y, currentPoint.y);

        // A narrow rectangle is widened rightward from left, a short one has its bottom moved down
        // by twice handleSize. With handleSize 48, down at (100,100) and finger at (130,120):
        // right becomes 196 and bottom 216.
        if (rect.width() < handleSize * 2) {
            rect.right = rect.left + handleSize * 2;
        }
        if (rect.height() < handleSize * 2) {
            rect.bottom = rect.bottom + handleSize * 2;
        }

        return rect;
    }

    /**
     * 用户设置的感兴趣的内容
     */
    public final Rect getSelectionRect() {
        return selectionRect;
    }

    public final void setMinX(int x) {
        minX = x;
    }

    public final void setMaxX(int x) {
        maxX = x;
    }

    public final void setMaxY(int y) {
        maxY = y;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Rect rect = selectionRect;
        if (rect != null) {
            canvas.drawRect(rect, paint);
            // save and restore confine the DIFFERENCE clip to the fill, so only the area outside
            // the rectangle gets the translucent colour and nothing drawn later is clipped.
            canvas.save();
            canvas.clipRect(rect, Region.Op.DIFFERENCE);
            canvas.drawColor(0x55000000);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed by returning true, including the ones ignored below.
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        // 去掉紧邻边缘的区域
        if (x < minX)
            return true;

        // Touches left of minX or right of maxX change nothing; y is not checked here, and while
        // maxX is still 0 every touch right of x 0 is dropped.
        if (x > maxX)
            return true;

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 判断触摸点的位置
                int region = -1;
                // With no rectangle yet, region stays -1 and the touch starts a new one.
                if (selectionRect != null) {

                    int width = selectionRect.width();
                    int height = selectionRect.height();
                    int left, top, right, bottom;
                    // The inner box is inset by handleSize on each side; on a side shorter than
                    // twice handleSize both inner edges collapse onto the midpoint, so the zones
                    // between them are empty and, since Rect.contains is false for an empty Rect,
                    // can never be hit.
                    if (width < handleSize * 2) {
                        left = selectionRect.left + width / 2;
                        right = left;
                    } else {
                        left = selectionRect.left + handleSize;
                        right = selectionRect.right - handleSize;
                    }
                    if (height < handleSize * 2) {
                        top = selectionRect.top + height / 2;
                        bottom = top;
                    } else {
                        top = selectionRect.top + handleSize;
                        bottom = selectionRect.bottom - handleSize;
                    }

                    // 判断是否在中心区域
                    Rect cRect = new Rect(left, top, right, bottom);
                    // 判断是否在四周的扩大的区域
                    Rect lt = new Rect(selectionRect.left - handleSize, selectionRect.top
                            - handleSize, left, top);
                    Rect mt = new Rect(left, selectionRect.top - handleSize, right, top);
                    Rect rt = new Rect(right, selectionRect.top - handleSize, selectionRect.right
                            + handleSize, top);
                    Rect lm = new Rect(selectionRect.left - handleSize, top, left, bottom);
                    Rect rm = new Rect(right, top, selectionRect.right + handleSize, bottom);
                    Rect lb = new Rect(selectionRect.left - handleSize, bottom, left,
                            selectionRect.bottom + handleSize);
                    Rect mb = new Rect(left, bottom, right, selectionRect.bottom + handleSize);
                    Rect rb = new Rect(right, bottom, selectionRect.right + handleSize,
                            selectionRect.bottom + handleSize);

                    // Zones reach handleSize beyond the rectangle and are tried in grid order,
                    // first match wins. With handleSize 48 and rectangle (200,200,500,400) the
                    // inner box is (248,248,452,352): a touch at (190,300) is zone 3, one at
                    // (300,300) zone 4.
                    if (lt.contains(x, y)) {
                        region = 0;
                    } else if (mt.contains(x, y)) {
                        region = 1;
                    } else if (rt.contains(x, y)) {
                        region = 2;
                    } else if (lm.contains(x, y)) {
                        region = 3;
                    } else if (cRect.contains(x, y)) {
                        region = 4;
                    } else if (rm.contains(x, y)) {
                        region = 5;
                    } else if (lb.contains(x, y)) {
                        region = 6;
                    } else if (mb.contains(x, y)) {
                        region = 7;
                    } else if (rb.contains(x, y)) {
                        region = 8;
                    }
                }
                touchedRegion = region;

                // A new rectangle starts from the touch point; grabbing a zone snapshots the
                // rectangle so each move is measured from the gesture's start.
                if (touchedRegion < 0) {
                    touchDownPoint.x = x;
                    touchDownPoint.y = y;

                    currentPoint.x = x;
                    currentPoint.y = y;
                } else {
                    touchDownPoint.x = x;
                    touchDownPoint.y = y;

                    dragStartRect = null;
                    dragStartRect = new Rect(selectionRect);
                }

                // 立刻更新画面
                invalidate();
                break;

            case MotionEvent.ACTION_MOVE:
                // A new rectangle is rebuilt from the down point and the finger on every move,
                // with no clamping to the bounds.
                if (touchedRegion < 0) {
                    currentPoint.x = x;
                    currentPoint.y = y;
                    selectionRect = buildSelectionRect();

                } else {
                    currentPoint.x = x;
                    currentPoint.y = y;
                    // dx and dy are the total offset since touch down and are added to the
                    // snapshot, so repeated move events do not compound.
                    int dx = currentPoint.x - touchDownPoint.x;
                    int dy = currentPoint.y - touchDownPoint.y;

                    if (dragStartRect != null) {
                        if (touchedRegion == 0) {
                            int left = dragStartRect.left + dx;
                            // Each dragged edge is capped against the opposite edge of the live
                            // rectangle. With handleSize 48 and right at 500, dragging left to 480
                            // gives 404.
                            if (left > (selectionRect.right - handleSize * 2)) {
                                left = selectionRect.right - handleSize * 2;
                            }
                            selectionRect.left = left;
                            int top = dragStartRect.top + dy;
                            if (top > (selectionRect.bottom - handleSize * 2)) {
                                top = selectionRect.bottom - handleSize * 2;
                            }
                            selectionRect.top = top;
                        } else if (touchedRegion == 1) {
                            int top = dragStartRect.top + dy;
                            if (top > (selectionRect.bottom - handleSize * 2)) {
                                top = selectionRect.bottom - handleSize * 2;
                            }
                            selectionRect.top = top;

                        } else if (touchedRegion == 2) {
                            int right = dragStartRect.right + dx;
                            if (right < (selectionRect.left + handleSize * 2)) {
                                right = selectionRect.left + handleSize * 2;
                            }
                            selectionRect.right = right;

                            int top = dragStartRect.top + dy;
                            if (top > (selectionRect.bottom - handleSize * 2)) {
                                top = selectionRect.bottom - handleSize * 2;
                            }
                            selectionRect.top = top;

                        } else if (touchedRegion == 3) {
                            int left = dragStartRect.left + dx;
                            if (left > (selectionRect.right - handleSize * 2)) {
                                left = selectionRect.right - handleSize * 2;
                            }
                            selectionRect.left = left;
                        } else if (touchedRegion == 4) {
                            // A centre drag shifts all four sides by the same offset, keeping the
                            // size with no minimum check.
                            int left = dragStartRect.left + dx;
                            int right = dragStartRect.right + dx;

                            int top = dragStartRect.top + dy;
                            int bottom = dragStartRect.bottom + dy;

                            selectionRect = new Rect(left, top, right, bottom);
                        } else if (touchedRegion == 5) {
                            int right = dragStartRect.right + dx;
                            if (right < (selectionRect.left + handleSize * 2)) {
                                right = selectionRect.left + handleSize * 2;
                            }
                            selectionRect.right = right;
                        } else if (touchedRegion == 6) {
                            int left = dragStartRect.left + dx;
                            if (left > (selectionRect.right - handleSize * 2)) {
                                left = selectionRect.right - handleSize * 2;
                            }
                            selectionRect.left = left;

                            int bottom = dragStartRect.bottom + dy;
                            if (bottom < (selectionRect.top + handleSize * 2)) {
                                bottom = selectionRect.top + handleSize * 2;
                            }
                            selectionRect.bottom = bottom;
                        } else if (touchedRegion == 7) {
                            int bottom = dragStartRect.bottom + dy;
                            if (bottom < (selectionRect.top + handleSize * 2)) {
                                bottom = selectionRect.top + handleSize * 2;
                            }
                            selectionRect.bottom = bottom;
                        } else if (touchedRegion == 8) {
                            int right = dragStartRect.right + dx;
                            if (right < (selectionRect.left + handleSize * 2)) {
                                right = selectionRect.left + handleSize * 2;
                            }
                            selectionRect.right = right;

                            int bottom = dragStartRect.bottom + dy;
                            if (bottom < (selectionRect.top + handleSize * 2)) {
                                bottom = selectionRect.top + handleSize * 2;
                            }
                            selectionRect.bottom = bottom;
                        }

                        // Clamping moves each side on its own: a side past a bound is set to it
                        // and the others stay put. The top stays at or below 0's line and the
                        // bottom at most maxY - 1.
                        if (selectionRect.left < minX) {
                            selectionRect.left = minX;
                        }
                        if (selectionRect.right > maxX) {
                            selectionRect.right = maxX;
                        }
                        if (selectionRect.top < 0) {
                            selectionRect.top = 0;
                        }
                        if (selectionRect.bottom > maxY - 1) {
                            selectionRect.bottom = maxY - 1;
                        }
                    }
                }
                // 立刻更新画面
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On release or cancel a new rectangle is built from the last position, so a tap
                // with no movement still yields a minimum-size rectangle; a zone drag already
                // holds its final state.
                if (touchedRegion < 0) {
                    currentPoint.x = x;
                    currentPoint.y = y;
                    selectionRect = buildSelectionRect();
                }
                invalidate();
                break;
        }

        return true;
    }
}
