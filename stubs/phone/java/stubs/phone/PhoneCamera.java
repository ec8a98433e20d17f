/*
 * Frames reach preview callbacks only when frames() is called, one per call, unlike Android, where
 * a previewing camera delivers them continuously.
 */
package stubs.phone;

import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/** The phone's camera: Robolectric's, which keeps the open cameras so that their previews get frames. */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
  static final List<Camera> opened = new ArrayList<>();

  @Implementation
  protected static Camera open() {
    return open(0);
  }

  @Implementation
  protected static Camera open(int id) {
    Camera camera = ShadowCamera.open(id);
    opened.add(camera);
    return camera;
  }

  /** One frame (NV21, of the preview size) to each camera whose preview runs with a callback. */
  static void frames() {
    opened.removeIf(c -> shadowOf(c).isReleased());
    for (Camera c : new ArrayList<>(opened)) {
      if (!shadowOf(c).isPreviewing() || Views.field(shadowOf(c), "previewCallback") == null) continue;
      Camera.Size size = c.getParameters().getPreviewSize();
      shadowOf(c).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
    }
  }
}
