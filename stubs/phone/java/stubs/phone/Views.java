package stubs.phone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import javax.imageio.ImageIO;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.config.ConfigurationRegistry;
import org.robolectric.shadows.ShadowDialog;

/** The phone's screen: the shown windows (activity, dialogs, popups), finding and touching views. */
final class Views {
  private Views() {}

  static Object field(Object o, String name) {
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
      try {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
      } catch (ReflectiveOperationException ignored) {
      }
    }
    return null;
  }

  static Activity activityOf(Context c) {
    while (c instanceof ContextWrapper) {
      if (c instanceof Activity) return (Activity) c;
      c = ((ContextWrapper) c).getBaseContext();
    }
    return null;
  }

  /** The window a root view belongs to (activity or dialog decor), or null (popup). */
  static Window windowOf(View root) {
    Object w = field(root, "mWindow");
    return w instanceof Window ? (Window) w : null;
  }

  static Activity ownerOf(View root) {
    Window w = windowOf(root);
    return activityOf(w != null ? w.getContext() : root.getContext());
  }

  /** The shown windows' root views of the top activity, topmost first. */
  @SuppressWarnings("unchecked")
  static List<View> roots(Phone phone) {
    List<View> roots = new ArrayList<>();
    Phone.Entry top = phone.top();
    if (top == null || top.act == null || phone.background) return roots;
    try {
      Class<?> wmg = Class.forName("android.view.WindowManagerGlobal");
      Object global = wmg.getMethod("getInstance").invoke(null);
      roots.addAll((List<View>) field(global, "mViews"));
      Collections.reverse(roots);
    } catch (ReflectiveOperationException | RuntimeException e) {
      for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) roots.add(0, d.getWindow().getDecorView());
      roots.add(top.act.getWindow().getDecorView());
    }
    List<View> shown = new ArrayList<>();
    for (View r : roots) {
      Activity owner = ownerOf(r);
      if ((owner == null || owner == top.act) && r.getVisibility() == View.VISIBLE && r.isAttachedToWindow()) shown.add(r);
    }
    return shown;
  }

  static boolean shown(View v) {
    if (!v.isShown()) return false;
    if (v.getRootView().getWidth() == 0) return true;   // not laid out: trust the flags
    return v.getGlobalVisibleRect(new Rect());
  }

  static String idName(View v) {
    if (v.getId() == View.NO_ID || v.getId() == 0) return null;
    try {
      return v.getResources().getResourceEntryName(v.getId());
    } catch (Resources.NotFoundException | NullPointerException e) {
      return null;
    }
  }

  static String text(View v) {
    CharSequence t = v instanceof TextView ? ((TextView) v).getText() : null;
    return t == null || t.length() == 0 ? null : t.toString();
  }

  interface Match {
    boolean is(View v);
  }

  static View find(View v, Match test) {
    return find(v, test, false);
  }

  /** Depth first; loose: also views scrolled out of sight inside a scroll view. */
  static View find(View v, Match test, boolean loose) {
    if (loose ? !v.isShown() : !shown(v)) return null;
    if (test.is(v) && (!loose || scroller(v) != null && shown(scroller(v)))) return v;   // its scroll view is in sight
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) {
        View hit = find(g.getChildAt(i), test, loose);
        if (hit != null) return hit;
      }
    }
    return null;
  }

  static View scroller(View v) {
    for (Object p = v.getParent(); p instanceof View; p = ((View) p).getParent()) {
      if (p.getClass().getName().endsWith("ScrollView")) return (View) p;
    }
    return null;
  }

  /** The view called NAME: by id entry name, else by its text, else by content description or hint. */
  static View find(List<View> roots, String name) {
    for (boolean loose : new boolean[] {false, true}) {
      for (View root : roots) {
        View v = find(root, x -> name.equals(idName(x)), loose);
        if (v == null) v = find(root, x -> text(x) != null && name.trim().equals(text(x).trim()), loose);
        if (v == null) v = find(root, x -> x.getContentDescription() != null && name.equals(x.getContentDescription().toString()), loose);
        if (v == null) v = find(root, x -> x instanceof TextView && ((TextView) x).getHint() != null
            && name.equals(((TextView) x).getHint().toString()), loose);
        if (v != null && loose) {   // the user scrolls it into sight first
          v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
          scroller(v).requestLayout();
        }
        if (v != null) return v;
      }
    }
    return null;
  }

  static boolean tap(List<View> roots, String name, boolean longPress) {
    View v = find(roots, name);
    if (v == null) return !longPress && link(roots, name);
    for (View x = v; x != null; x = x.getParent() instanceof View ? (View) x.getParent() : null) {
      if (longPress ? x.isLongClickable() : x.isClickable()) {
        return longPress ? x.performLongClick() || true : x.performClick() || true;
      }
      if (x.getParent() instanceof AdapterView) {   // a row of a list: the list handles the click
        AdapterView<?> list = (AdapterView<?>) x.getParent();
        int pos = list.getPositionForView(x);
        if (!longPress) return list.performItemClick(x, pos, list.getItemIdAtPosition(pos)) || true;
        AdapterView.OnItemLongClickListener l = list.getOnItemLongClickListener();
        if (l != null) l.onItemLongClick(list, x, pos, list.getItemIdAtPosition(pos));
        return true;
      }
    }
    if (longPress) return v.performLongClick() || true;
    touch(v);   // nothing clickable: a finger on its middle
    return true;
  }

  /** A link (clickable span) of a shown text view whose text NAME shows: taps it. */
  static boolean link(List<View> roots, String name) {
    for (View root : roots) {
      View v = find(root, x -> linkIn(x, name) != null);
      if (v != null) {
        linkIn(v, name).onClick(v);
        return true;
      }
    }
    return false;
  }

  static ClickableSpan linkIn(View v, String name) {
    if (!(v instanceof TextView) || !(((TextView) v).getText() instanceof Spanned)) return null;
    Spanned s = (Spanned) ((TextView) v).getText();
    String all = s.toString();
    for (ClickableSpan c : s.getSpans(0, s.length(), ClickableSpan.class)) {
      int a = s.getSpanStart(c), b = s.getSpanEnd(c);
      for (int i = all.indexOf(name); i >= 0; i = all.indexOf(name, i + 1)) {
        if (i <= a && b <= i + name.length() && a < b) return c;
      }
    }
    return null;
  }

  /** Drags the view NAME with a finger the way WAY (left, right, up, down) across 60% of it. */
  static boolean swipe(List<View> roots, String name, String way, Phone phone) {
    View v = find(roots, name);
    if (v == null) return false;
    int dx = way.equals("left") ? -1 : way.equals("right") ? 1 : 0, dy = way.equals("up") ? -1 : way.equals("down") ? 1 : 0;
    int[] at = new int[2];
    v.getLocationInWindow(at);
    float x = at[0] + v.getWidth() * (0.5f - 0.3f * dx), y = at[1] + v.getHeight() * (0.5f - 0.3f * dy);
    float stepX = v.getWidth() * 0.06f * dx, stepY = v.getHeight() * 0.06f * dy;
    View root = v.getRootView();
    long down = SystemClock.uptimeMillis();
    root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
    for (int i = 1; i <= 10; i++) {
      org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
      root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + stepX * i, y + stepY * i, 0));
    }
    root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + stepX * 10, y + stepY * 10, 0));
    phone.settle();
    return true;
  }

  static void touch(View v) {
    int[] at = new int[2];
    v.getLocationInWindow(at);
    float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
    long t = SystemClock.uptimeMillis();
    View root = v.getRootView();
    root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
  }

  /** Clicks row N (adapter position, from 0) of the list or recycler view NAME. */
  static boolean item(List<View> roots, String name, int n, Phone phone) {
    View v = find(roots, name);
    if (v == null) return false;
    View list = v instanceof AdapterView || isRecycler(v) ? v : find(v, x -> x instanceof AdapterView || isRecycler(x));
    if (list == null) return false;
    if (list instanceof AdapterView) {
      AdapterView<?> a = (AdapterView<?>) list;
      if (a.getAdapter() == null || n >= a.getAdapter().getCount()) return false;
      a.setSelection(n);
      phone.settle();
      View row = a.getChildAt(n - a.getFirstVisiblePosition());
      return a.performItemClick(row, n, a.getItemIdAtPosition(n)) || true;
    }
    try {
      Method holder = list.getClass().getMethod("findViewHolderForAdapterPosition", int.class);
      Object h = holder.invoke(list, n);
      if (h == null) {
        list.getClass().getMethod("scrollToPosition", int.class).invoke(list, n);
        phone.settle();
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        h = holder.invoke(list, n);
      }
      if (h == null) return false;
      View row = (View) field(h, "itemView");
      if (!row.performClick()) touch(row);
      return true;
    } catch (ReflectiveOperationException e) {
      return false;
    }
  }

  static boolean isRecycler(View v) {
    for (Class<?> c = v.getClass(); c != null; c = c.getSuperclass()) {
      if (c.getName().endsWith(".RecyclerView")) return true;
    }
    return false;
  }

  static boolean type(List<View> roots, String name, String text) {
    View v = find(roots, name);
    if (v != null && !(v instanceof EditText)) v = find(v, x -> x instanceof EditText);
    if (v == null) return false;
    EditText e = (EditText) v;
    e.requestFocus();
    e.setText(text);
    e.setSelection(e.getText().length());
    return true;
  }

  /** Back on a dialog or popup above the activity: it goes away. False when the activity is on top. */
  static boolean backOnWindow(List<View> roots, Activity act) {
    if (roots.isEmpty() || roots.get(0) == act.getWindow().getDecorView()) return false;
    View root = roots.get(0);
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if (d.isShowing() && d.getWindow() != null && d.getWindow().peekDecorView() == root) {
        d.onBackPressed();
        return true;
      }
    }
    Object popup = field(root, "this$0");
    if (popup instanceof PopupWindow) {
      ((PopupWindow) popup).dismiss();
      return true;
    }
    long t = SystemClock.uptimeMillis();
    root.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
    root.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    return true;
  }

  /** Options menu item titled NAME (action bar overflow): selects it. */
  static boolean menuItem(Activity act, String name) {
    Menu menu = org.robolectric.Shadows.shadowOf(act).getOptionsMenu();
    if (menu == null) return false;
    for (int i = 0; i < menu.size(); i++) {
      MenuItem m = menu.getItem(i);
      if (m.isVisible() && m.getTitle() != null && name.equals(m.getTitle().toString())) {
        return act.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, m) || true;
      }
    }
    return false;
  }

  // ---------------------------------------------------------------- screen

  static void dump(List<View> roots, Activity act) {
    for (int i = roots.size() - 1; i >= 0; i--) {   // bottom window first, like the eye reads it
      View root = roots.get(i);
      if (root != act.getWindow().getDecorView()) {
        Window w = windowOf(root);
        Object cb = w == null ? field(root, "this$0") : dialogOf(root);
        Phone.out("window: " + (cb == null ? root.getClass().getSimpleName() : cb.getClass().getName()));
      }
      StringBuilder b = new StringBuilder();
      dump(root, 1, b);
      if (b.length() > 0) System.out.print(b);
    }
  }

  static Dialog dialogOf(View root) {
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if (d.getWindow() != null && d.getWindow().peekDecorView() == root) return d;
    }
    return null;
  }

  static void dump(View v, int depth, StringBuilder b) {
    if (!shown(v)) return;
    String id = idName(v), text = text(v);
    CharSequence desc = v.getContentDescription();
    CharSequence hint = v instanceof TextView && text == null ? ((TextView) v).getHint() : null;
    boolean print = id != null || text != null || (desc != null && desc.length() > 0);
    if (print) {
      for (int i = 0; i < depth; i++) b.append("  ");
      String cls = v.getClass().getName();
      b.append(id == null ? "-" : id).append(' ').append(cls.substring(cls.lastIndexOf('.') + 1));
      if (text != null) b.append(" \"").append(text.replace("\n", "\\n")).append('"');
      if (hint != null && hint.length() > 0) b.append(" hint \"").append(hint).append('"');
      if (desc != null && desc.length() > 0 && text == null) b.append(" desc \"").append(desc).append('"');
      if (v instanceof Checkable && ((Checkable) v).isChecked()) b.append(" [checked]");
      if (v.isSelected()) b.append(" [selected]");
      if (!v.isEnabled()) b.append(" [disabled]");
      b.append('\n');
    }
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), print ? depth + 1 : depth, b);
    }
  }

  // ---------------------------------------------------------------- shot

  /** Where a window's root sits on the screen. */
  static int[] place(View root, int w, int h) {
    int x = 0, y = 0;
    if (root.getLayoutParams() instanceof WindowManager.LayoutParams) {
      WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
      int g = lp.gravity;
      x = (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL ? (w - root.getWidth()) / 2 + lp.x
          : (g & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT ? w - root.getWidth() - lp.x : lp.x;
      y = (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL ? (h - root.getHeight()) / 2 + lp.y
          : (g & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? h - root.getHeight() - lp.y : lp.y;
    }
    return new int[] {x, y};
  }

  static float dim(View root) {
    if (!(root.getLayoutParams() instanceof WindowManager.LayoutParams)) return 0;
    WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
    return (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0 ? lp.dimAmount : 0;
  }

  /** A PNG of the top window (with the dialogs and popups over it). */
  static void shot(Phone phone, File file) throws Exception {
    List<View> roots = roots(phone);
    if (roots.isEmpty()) { Phone.error("nothing on the screen to shoot"); return; }
    Collections.reverse(roots);   // bottom first
    android.util.DisplayMetrics dm = phone.app.getResources().getDisplayMetrics();
    int w = dm.widthPixels, h = dm.heightPixels;
    if (file.getParentFile() != null) file.getParentFile().mkdirs();
    if (ConfigurationRegistry.get(GraphicsMode.Mode.class) == GraphicsMode.Mode.NATIVE) {
      Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      canvas.drawColor(0xFFFFFFFF);
      for (View root : roots) {
        if (dim(root) > 0) canvas.drawColor(Math.round(dim(root) * 255) << 24);
        int[] at = place(root, w, h);
        canvas.save();
        canvas.translate(at[0], at[1]);
        root.draw(canvas);
        canvas.restore();
      }
      try (FileOutputStream out = new FileOutputStream(file)) {
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
    } else {
      wireframe(roots, w, h, file);
    }
    Phone.out("shot: " + file.getPath());
  }

  /** Without Robolectric's native graphics (PHONE_GRAPHICS=LEGACY): a plain drawing of the views. */
  static void wireframe(List<View> roots, int w, int h, File file) throws Exception {
    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    g.setColor(Color.WHITE);
    g.fillRect(0, 0, w, h);
    for (View root : roots) {
      if (dim(root) > 0) {
        g.setColor(new Color(0, 0, 0, Math.round(dim(root) * 255)));
        g.fillRect(0, 0, w, h);
      }
      int[] at = place(root, w, h);
      if (root != roots.get(0)) {   // a dialog or popup: a card under its views
        g.setColor(Color.WHITE);
        g.fillRect(at[0], at[1], root.getWidth(), root.getHeight());
        g.setColor(Color.GRAY);
        g.drawRect(at[0], at[1], root.getWidth() - 1, root.getHeight() - 1);
      }
      paint(g, root, at[0], at[1]);
    }
    g.dispose();
    ImageIO.write(img, "png", file);
  }

  static void paint(Graphics2D g, View v, int ox, int oy) {
    if (!shown(v)) return;
    int[] at = new int[2];
    v.getLocationInWindow(at);
    int x = ox + at[0], y = oy + at[1], w = v.getWidth(), h = v.getHeight();
    Drawable bg = v.getBackground();
    if (bg != null && bg.getClass().getName().contains("ActionBarBackground")) bg = (Drawable) field(v, "mBackground");
    if (bg != null && !(bg instanceof ColorDrawable)) bg = bg.getCurrent();
    int fill = bg instanceof ColorDrawable ? ((ColorDrawable) bg).getColor()
        : bg instanceof android.graphics.drawable.GradientDrawable && ((android.graphics.drawable.GradientDrawable) bg).getColor() != null
            ? ((android.graphics.drawable.GradientDrawable) bg).getColor().getDefaultColor() : 0;
    if (fill != 0) {
      g.setColor(new Color(fill, true));
      g.fillRect(x, y, w, h);
    } else if (bg != null && v.isClickable()) {
      g.setColor(new Color(0xEEEEEE));
      g.fillRect(x, y, w, h);
    }
    if (v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
      g.setColor(new Color(0xCCCCCC));
      g.fillRect(x, y, w, h);
      g.setColor(new Color(0x999999));
      g.drawLine(x, y, x + w, y + h);
      g.drawLine(x + w, y, x, y + h);
    }
    if (v instanceof EditText) {
      g.setColor(new Color(0x888888));
      g.setStroke(new BasicStroke(2));
      g.drawLine(x, y + h - 4, x + w, y + h - 4);
    }
    if (v instanceof TextView) {
      TextView t = (TextView) v;
      String s = text(v);
      int color = t.getCurrentTextColor();
      if (s == null && t.getHint() != null) {
        s = t.getHint().toString();
        color = t.getCurrentHintTextColor();
      }
      if (s != null) {
        g.setColor(new Color(color, true));
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(8, Math.round(t.getTextSize()))));
        int line = g.getFontMetrics().getHeight(), ty = y + t.getPaddingTop() + g.getFontMetrics().getAscent();
        int lines = Math.max(1, s.split("\n").length);
        if (h > lines * line) ty = y + (h - lines * line) / 2 + g.getFontMetrics().getAscent();
        int tw = 0;
        for (String l : s.split("\n")) tw = Math.max(tw, g.getFontMetrics().stringWidth(l));
        View p = v;   // text measures are rough without native graphics: clip to an ancestor wide enough
        while (p.getWidth() < tw && p.getParent() instanceof View) p = (View) p.getParent();
        int[] pa = new int[2];
        p.getLocationInWindow(pa);
        g.setClip(ox + pa[0], Math.min(y, oy + pa[1]), p.getWidth(), Math.max(h, p.getHeight()));
        boolean center = (t.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL
            || tw > w - t.getPaddingLeft() - t.getPaddingRight();
        for (String l : s.split("\n")) {
          int lw = g.getFontMetrics().stringWidth(l);
          int tx = center ? x + (w - lw) / 2 : x + t.getPaddingLeft();
          tx = Math.max(ox + pa[0], Math.min(tx, ox + pa[0] + p.getWidth() - lw));
          g.drawString(l, tx, ty);
          ty += line;
        }
        g.setClip(null);
      }
    }
    if (v instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) v;
      for (int i = 0; i < vg.getChildCount(); i++) paint(g, vg.getChildAt(i), ox, oy);
    }
  }
}
