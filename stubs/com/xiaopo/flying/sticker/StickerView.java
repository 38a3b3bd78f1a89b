// Stand-in for the sticker library com.xiaopo.flying.sticker (not served by any registry): a FrameLayout that holds
// stickers and draws them over its children. Drag moves the touched sticker, two fingers scale and rotate it, the
// corner handle of the selected sticker deletes it; a touch that hits no sticker is not taken, so it reaches the
// view beneath.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    public interface EditInterface {
        void onEdit(boolean selected, Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix downMatrix = new Matrix();
    private final float handleRadius;
    private EditInterface editInterface;
    private Sticker selected;
    private boolean locked, constrained;
    private float downX, downY, downDistance, downAngle;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        borderPaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.RED);
        handlePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setEditInterface(EditInterface editInterface) {
        this.editInterface = editInterface;
    }

    /** A locked view ignores touches. */
    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** A constrained sticker keeps its centre inside the view while dragged. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    /** Clears the selection, so no border or handle is drawn. */
    public void disable() {
        selected = null;
        invalidate();
    }

    /** Adds the sticker centred in the view, at most half its width, and selects it. */
    public void addSticker(Sticker sticker, String tag) {
        sticker.tag = tag;
        sticker.matrix.reset();
        float scale = 1f;
        if (getWidth() > 0 && sticker.getWidth() > getWidth() / 2f) {
            scale = getWidth() / 2f / sticker.getWidth();
        }
        sticker.matrix.postScale(scale, scale);
        sticker.matrix.postTranslate((getWidth() - sticker.getWidth() * scale) / 2f,
                (getHeight() - sticker.getHeight() * scale) / 2f);
        stickers.add(sticker);
        selected = sticker;
        invalidate();
    }

    public int getStickerCount() {
        return stickers.size();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (selected != null) {
            float[] c = selected.corners();
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            // This stub draws one plain red circle at the top-right corner as its only handle, and
            // a touch on it deletes the sticker; the library's StickerView shows bitmap icons
            // instead, by default for delete, zoom and flip.
            canvas.drawCircle(c[2], c[3], handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float x = event.getX(), y = event.getY();
                if (selected != null) {
                    float[] c = selected.corners();
                    if (Math.hypot(x - c[2], y - c[3]) <= handleRadius * 1.5f) {
                        stickers.remove(selected);
                        selected = null;
                        invalidate();
                        return true;
                    }
                }
                Sticker hit = null;
                for (int i = stickers.size() - 1; i >= 0 && hit == null; i--) {
                    if (stickers.get(i).contains(x, y)) {
                        hit = stickers.get(i);
                    }
                }
                if (hit == null) {
                    disable();
                    return false;
                }
                // the touched sticker comes to the top
                stickers.remove(hit);
                stickers.add(hit);
                selected = hit;
                downX = x;
                downY = y;
                downMatrix.set(hit.matrix);
                if (editInterface != null) {
                    editInterface.onEdit(true, hit);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (selected != null && event.getPointerCount() == 2) {
                    downDistance = distance(event);
                    downAngle = angle(event);
                    downMatrix.set(selected.matrix);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) {
                    return true;
                }
                selected.matrix.set(downMatrix);
                if (event.getPointerCount() >= 2 && downDistance > 0) {
                    float[] mid = selected.center();
                    float scale = distance(event) / downDistance;
                    selected.matrix.postScale(scale, scale, mid[0], mid[1]);
                    selected.matrix.postRotate(angle(event) - downAngle, mid[0], mid[1]);
                } else if (event.getPointerCount() == 1) {
                    selected.matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    if (constrained) {
                        float[] mid = selected.center();
                        selected.matrix.postTranslate(Math.max(0, Math.min(getWidth(), mid[0])) - mid[0],
                                Math.max(0, Math.min(getHeight(), mid[1])) - mid[1]);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the screen goes on dragging from where it is
                if (selected != null) {
                    int stay = event.getActionIndex() == 0 ? 1 : 0;
                    downX = event.getX(stay);
                    downY = event.getY(stay);
                    downMatrix.set(selected.matrix);
                    downDistance = 0;
                }
                return true;
            default:
                return true;
        }
    }

    private static float distance(MotionEvent e) {
        return (float) Math.hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1));
    }

    private static float angle(MotionEvent e) {
        return (float) Math.toDegrees(Math.atan2(e.getY(1) - e.getY(0), e.getX(1) - e.getX(0)));
    }
}
