// Device stand-in: surfaces. A SurfaceView gets its surface when it is laid out and shown, and
// loses it when it is hidden or detached, as the display would do; the holder's callbacks hear of
// both.
package host;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.ArrayList;

@Implements(SurfaceView.class)
public class DeviceSurfaceView extends ShadowSurfaceView {
    @RealObject SurfaceView view;
    private boolean created;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::update;

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        view.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                v.removeOnAttachStateChangeListener(this);
                v.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
                setCreated(false);
            }
        });
    }

    private void update() {
        setCreated(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
    }

    private void setCreated(boolean shown) {
        if (shown == created) {
            return;
        }
        created = shown;
        FakeSurfaceHolder holder = getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            if (shown) {
                callback.surfaceCreated(holder);
                // The format argument here is always 0, whatever the holder asks for, while
                // Android passes the surface's pixel format.
                callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
            } else {
                callback.surfaceDestroyed(holder);
            }
        }
    }
}
