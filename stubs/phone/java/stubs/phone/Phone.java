/*
 * Acts as the Android system around a Robolectric-hosted app. run feeds each script line to
 * command. After each command, settle idles the main looper and calls pump, which carries out what
 * the app asked for (activity starts and finishes, services, permission requests, a move to the
 * back) until a round does nothing. The stack list is the one back stack for the whole app. The
 * resumed and stopped flags of each Entry must match the lifecycle calls made on its controller,
 * and foreground, background, restart and destroy keep them in step.
 */
package stubs.phone;

import android.view.View;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/**
 * Stands in for the phone: the Android device the app runs on. Robolectric hosts the app (installed
 * from its manifest, all manifest permissions granted) but only records what the app asks the
 * system for; this class is the system and the user. It launches the launcher activity, starts
 * every activity, service and result the app asks for, keeps the back stack, delivers activity
 * results, and follows a script of user actions (see README.md, "Start the app"), one per line:
 * launch [URI], open CLASS, wait MS, tap NAME, item NAME N, longpress NAME, swipe NAME WAY,
 * type NAME TEXT, back, home, result FILE, gallery FILE..., screen, shot FILE, # comment. NAME is a
 * view's id entry name, else its text (content description, hint), quoted if it has spaces; `tap`
 * also taps a link of that text in a text view, or opens a posted notification titled NAME.
 * `item` rows count from 0 (adapter positions). Relative FILEs are
 * taken from the directory the run script was started in. The app's exceptions are printed
 * (`error: app crashed: ...`) and the script goes on.
 *
 * <p>Run by {@code stubs/phone/run SCRIPT} (script path in system property {@code phone.script}).
 * Not a test: its name keeps Surefire's default includes from running it in {@code mvn test}.
 * Graphics mode is left to the system property {@code robolectric.graphicsMode}: the run script
 * asks for NATIVE unless told otherwise.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, qualifiers = "w360dp-h640dp-xhdpi", shadows = PhoneCamera.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class Phone {

  /** Runs the script outside Maven: {@code java -cp ... stubs.phone.Phone [SCRIPT]}. */
  public static void main(String[] args) {
    if (args.length > 0) System.setProperty("phone.script", args[0]);
    Result result = new JUnitCore().run(Phone.class);
    for (Failure f : result.getFailures()) {
      System.out.println("phone: stopped: " + f.getMessage());
      System.err.println(f.getTrace());
    }
    System.out.flush();
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  /** One screen of the back stack: an app activity, or a system app (act == null) on top of it. */
  static final class Entry {
    final ActivityController<? extends Activity> ctrl;
    final Activity act;
    final Intent intent;
    final Entry caller;
    final int requestCode;
    boolean resumed, stopped;
    ShadowActivity.PermissionsRequest answered;

    Entry(ActivityController<? extends Activity> ctrl, Intent intent, Entry caller, int rc) {
      this.ctrl = ctrl;
      this.act = ctrl == null ? null : ctrl.get();
      this.intent = intent;
      this.caller = caller;
      this.requestCode = rc;
    }
  }

  Application app;
  String pkg;
  PackageManager pm;
  File cwd;
  final List<Entry> stack = new ArrayList<>();
  final Map<ComponentName, ServiceController<? extends Service>> services = new LinkedHashMap<>();
  final Set<Notification> seenNotifications = Collections.newSetFromMap(new IdentityHashMap<>());
  static final Set<View> surfaces = Collections.newSetFromMap(new IdentityHashMap<>());
  int startId, toastCount;
  long toastAt = -1;
  boolean background, fromShade;

  static void out(String s) {
    System.out.println(s);
    System.out.flush();
  }

  static void error(String s) {
    out("error: " + s);
  }

  @Test
  public void run() throws Exception {
    String script = System.getProperty("phone.script");
    if (script == null) throw new IllegalStateException("no -Dphone.script=FILE");
    cwd = new File(System.getProperty("phone.cwd", System.getProperty("user.dir")));
    app = org.robolectric.RuntimeEnvironment.getApplication();
    pkg = app.getPackageName();
    pm = app.getPackageManager();
    grantPermissions();
    device();
    Gallery.install();
    org.robolectric.shadows.ShadowAlarmManager.setAutoSchedule(true);   // alarms go off as time passes
    for (String raw : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8)) {
      String line = raw.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      out("> " + line);
      String[] p = line.split("\\s+", 2);
      try {
        command(p[0], p.length > 1 ? p[1].trim() : "");
        settle();
      } catch (Throwable t) {
        crash(t);
        try {
          settle();
        } catch (Throwable t2) {
          crash(t2);
        }
      }
    }
  }

  void grantPermissions() {
    try {
      PackageInfo pi = pm.getPackageInfo(pkg, PackageManager.GET_PERMISSIONS);
      if (pi.requestedPermissions != null) shadowOf(app).grantPermissions(pi.requestedPermissions);
    } catch (PackageManager.NameNotFoundException e) {
      error("package not installed: " + pkg);
    }
  }

  /** This phone's own identity (ANDROID_ID, serial) and its mounted external storage. */
  void device() {
    String id = java.util.UUID.randomUUID().toString().replace("-", "");
    // A new random ANDROID_ID and serial are made on every run, so, unlike a real device, the app
    // sees a different identity each time.
    android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, id.substring(0, 16));
    org.robolectric.util.ReflectionHelpers.setStaticField(android.os.Build.class, "SERIAL", id.substring(16).toUpperCase());
    org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
  }

  /** Prints an exception the app threw, with its first frames, and goes on. */
  static void crash(Throwable t) {
    while (t.getCause() != null && (t instanceof java.lang.reflect.InvocationTargetException
        || t instanceof RuntimeException && String.valueOf(t.getMessage()).equals(t.getCause().toString()))) {
      t = t.getCause();
    }
    StringWriter sw = new StringWriter();
    t.printStackTrace(new PrintWriter(sw));
    String[] lines = sw.toString().split("\n");
    StringBuilder b = new StringBuilder("error: app crashed: " + lines[0].trim());
    int frames = 0;
    for (int i = 1; i < lines.length && frames < 8; i++) {
      String l = lines[i].trim();
      if (l.startsWith("at stubs.phone.")) break;
      if (l.startsWith("at org.robolectric") || l.startsWith("at java.") || l.startsWith("at jdk.")
          || l.startsWith("at sun.") || l.startsWith("at org.junit")) continue;
      b.append("\n    ").append(l);
      frames++;
    }
    out(b.toString());
    System.err.println(sw);
  }

  // ---------------------------------------------------------------- commands

  void command(String cmd, String rest) throws Exception {
    String usage = cmd.equals("wait") && !rest.matches("\\d+") ? "wait MS"
        : cmd.matches("tap|longpress|open|result|gallery|shot") && rest.isEmpty() ? cmd + (cmd.equals("open") ? " CLASS" : cmd.matches("result|shot|gallery") ? " FILE" : " NAME")
        : null;
    if (usage != null) {
      error("usage: " + usage);
      return;
    }
    switch (cmd) {
      case "launch": launch(rest.isEmpty() ? null : rest); break;
      case "open": open(rest); break;
      case "wait": waitFor(Long.parseLong(rest)); break;
      case "tap": tap(unquote(rest), false); break;
      case "longpress": tap(unquote(rest), true); break;
      case "swipe": {
        Matcher m = Pattern.compile("(.+)\\s+(left|right|up|down)").matcher(rest);
        if (!m.matches()) { error("usage: swipe NAME left|right|up|down"); break; }
        String name = unquote(m.group(1).trim());
        if (stack.isEmpty() || background || !Views.swipe(Views.roots(this), name, m.group(2), this)) error("no view " + name + " shown");
        break;
      }
      case "item": {
        Matcher m = Pattern.compile("(.+)\\s+(\\d+)").matcher(rest);
        if (!m.matches()) { error("usage: item NAME N"); break; }
        String name = unquote(m.group(1).trim());
        if (!Views.item(Views.roots(this), name, Integer.parseInt(m.group(2)), this)) error("no list " + name + " with row " + m.group(2));
        break;
      }
      case "type": {
        Matcher m = Pattern.compile("(\"[^\"]*\"|\\S+)\\s*(.*)").matcher(rest);
        if (!m.matches()) { error("usage: type NAME TEXT"); break; }
        String name = unquote(m.group(1));
        if (!Views.type(Views.roots(this), name, sms(unquote(m.group(2))))) error("no edit text " + name + " shown");
        break;
      }
      case "back": back(); break;
      case "home": home(); break;
      case "result": result(rest); break;
      case "gallery":
        for (String f : rest.split("\\s+")) if (!f.isEmpty()) Gallery.add(app, file(f));
        break;
      case "screen": screen(); break;
      case "shot": Views.shot(this, file(rest)); break;
      default: error("unknown command: " + cmd);
    }
  }

  /** "a b" -> a b: NAMEs and TEXTs may be quoted. */
  static String unquote(String s) {
    return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
  }

  File file(String name) {
    File f = new File(name);
    return f.isAbsolute() ? f : new File(cwd, name);
  }

  void launch(String uri) {
    if (!stack.isEmpty() && background) {
      background = false;
      foreground(top());
    }
    if (!stack.isEmpty() && uri == null) return;
    Intent launcher = pm.getLaunchIntentForPackage(pkg);
    if (launcher == null) {
      error("no launcher activity in the manifest");
      return;
    }
    launcher = new Intent(launcher);
    if (uri != null) launcher.setData(Uri.parse(uri));
    launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(launcher, -1, null);
  }

  void open(String cls) {
    String name = cls.startsWith(".") ? pkg + cls : cls;
    try {
      PackageInfo pi = pm.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES);
      for (ActivityInfo ai : pi.activities == null ? new ActivityInfo[0] : pi.activities) {
        if (ai.name.equals(name) || ai.name.endsWith("." + cls) || ai.name.endsWith("$" + cls)) name = ai.name;
      }
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    background = false;
    if (!stack.isEmpty()) foreground(top());
    startActivity(new Intent().setClassName(pkg, name), -1, topActivity());
  }

  void waitFor(long ms) throws InterruptedException {
    long step = 50;
    for (long t = 0; t < ms; t += step) {
      long d = Math.min(step, ms - t);
      Thread.sleep(d);   // real time for the app's network threads
      try {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(d));
        PhoneCamera.frames();
        settle();
      } catch (RuntimeException | Error e) {   // the app threw on the main thread: tell, and time goes on
        crash(e);
      }
    }
  }

  void tap(String name, boolean longPress) throws Exception {
    boolean onScreen = !stack.isEmpty() && !background;
    if (onScreen && Views.tap(Views.roots(this), name, longPress)) return;
    Entry top = top();
    if (onScreen && !longPress && top.act != null && Views.menuItem(top.act, name)) return;
    if (!longPress && notification(name)) return;
    error(onScreen ? "no view " + name + " shown" : "the app is not on the screen");
  }

  /** Taps the posted notification titled NAME (from the notification shade): sends its intent. */
  boolean notification(String name) throws Exception {
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    for (Notification n : shadowOf(nm).getAllNotifications()) {
      CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
      if (title == null || !name.equals(title.toString()) || n.contentIntent == null) continue;
      n.contentIntent.send();
      fromShade = true;
      if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
        for (android.service.notification.StatusBarNotification sbn : nm.getActiveNotifications()) {
          if (sbn.getNotification() == n) nm.cancel(sbn.getTag(), sbn.getId());
        }
      }
      return true;
    }
    return false;
  }

  void back() {
    Entry top = top();
    if (top == null || background) { error("the app is not on the screen"); return; }
    if (top.act == null) {   // a system app: back cancels it
      stack.remove(top);
      Entry below = top();
      if (below != null) {
        restart(below);
        // Backing out of a system app answers its caller with RESULT_CANCELED and no data, as
        // Android does when the user leaves a picker with back.
        if (top.requestCode >= 0 && top.caller != null && stack.contains(top.caller)) {
          shadowOf(top.caller.act).internalCallDispatchActivityResult(null, top.requestCode, Activity.RESULT_CANCELED, null);
        }
        foreground(below);
      }
      return;
    }
    if (Views.backOnWindow(Views.roots(this), top.act)) return;
    top.act.onBackPressed();
  }

  void home() {
    Entry top = top();
    if (top == null) return;
    background = true;
    if (top.act != null) background(top);
  }

  /** Answers the system app on top (pick/crop/camera) with FILE. */
  void result(String name) throws Exception {
    Entry sys = top();
    if (sys == null || sys.act != null) { error("no system pick/crop/camera request pending"); return; }
    File src = file(name);
    if (!src.isFile()) { error("no file " + src); return; }
    File copy = new File(app.getCacheDir(), "phone-" + System.currentTimeMillis() + "-" + src.getName());
    Files.copy(src.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
    Intent data = new Intent().setData(Uri.fromFile(copy));
    Uri output = sys.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
    if (output != null) {
      try (InputStream in = Files.newInputStream(src.toPath());
           OutputStream o = "file".equals(output.getScheme())
               ? Files.newOutputStream(new File(output.getPath()).toPath())
               : app.getContentResolver().openOutputStream(output)) {
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
      }
      data = MediaStore.ACTION_IMAGE_CAPTURE.equals(sys.intent.getAction()) ? null : new Intent().setData(output);
    } else if (MediaStore.ACTION_IMAGE_CAPTURE.equals(sys.intent.getAction()) || sys.intent.getBooleanExtra("return-data", false)) {
      // A real camera sends a small thumbnail here; this phone puts the whole decoded picture, at
      // full size, in the data extra.
      data.putExtra("data", android.graphics.BitmapFactory.decodeFile(copy.getPath()));   // camera thumbnail / cropped bitmap
    }
    stack.remove(sys);
    Entry below = top();
    if (below != null) restart(below);
    if (sys.requestCode >= 0 && sys.caller != null && stack.contains(sys.caller)) {
      shadowOf(sys.caller.act).internalCallDispatchActivityResult(null, sys.requestCode, Activity.RESULT_OK, data);
    }
    if (below != null) foreground(below);
  }

  /** `{sms PHONE}` in typed text: the last code the stand-in server's SMS outbox sent to PHONE. */
  static String sms(String text) {
    Matcher m = Pattern.compile("\\{sms\\s+([^}\\s]+)\\s*\\}").matcher(text);
    StringBuffer b = new StringBuffer();
    while (m.find()) {
      String code = "";
      try {
        String port = System.getProperty("server.port", "8090");
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + "/outbox/" + m.group(1)).openConnection();
        c.setConnectTimeout(3000);
        c.setReadTimeout(3000);
        try (InputStream in = c.getInputStream()) {
          code = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        if (code.startsWith("{") || code.startsWith("[")) {   // JSON: take its last number
          Matcher d = Pattern.compile("\\d{4,8}").matcher(code);
          String last = "";
          while (d.find()) last = d.group();
          code = last;
        }
      } catch (Exception e) {
        error("no sms for " + m.group(1) + ": " + e);
      }
      m.appendReplacement(b, Matcher.quoteReplacement(code));
    }
    m.appendTail(b);
    return b.toString();
  }

  void screen() {
    Entry top = top();
    if (top == null) {
      out("activity: none");
    } else if (background) {
      out("activity: none (home screen; app in background: " + name(topActivity()) + ")");
    } else if (top.act == null) {
      out("activity: system app for " + describe(top.intent));
    } else {
      out("activity: " + top.act.getClass().getName());
      Views.dump(Views.roots(this), top.act);
    }
    // Every toast counts as shown for 3500 ms, Android's long toast length, even one made with the
    // short length of 2000 ms.
    if (toastAt >= 0 && SystemClock.uptimeMillis() - toastAt <= 3500) {   // still shown, not told yet
      out("toast: " + ShadowToast.getTextOfLatestToast());
      toastAt = -1;
    }
    NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    for (Notification n : shadowOf(nm).getAllNotifications()) {
      if (!seenNotifications.add(n)) continue;
      CharSequence title = n.extras.getCharSequence(Notification.EXTRA_TITLE);
      CharSequence text = n.extras.getCharSequence(Notification.EXTRA_TEXT);
      out("notification: " + title + " | " + text);
    }
  }

  static String name(Entry e) {
    return e == null || e.act == null ? "none" : e.act.getClass().getName();
  }

  static String describe(Intent i) {
    StringBuilder b = new StringBuilder(String.valueOf(i.getAction()));
    if (i.getData() != null) b.append(' ').append(i.getData());
    if (i.getType() != null) b.append(' ').append(i.getType());
    if (i.getComponent() != null) b.append(' ').append(i.getComponent().flattenToShortString());
    return b.toString();
  }

  // ---------------------------------------------------------------- the device

  Entry top() {
    return stack.isEmpty() ? null : stack.get(stack.size() - 1);
  }

  Entry topActivity() {
    for (int i = stack.size() - 1; i >= 0; i--) if (stack.get(i).act != null) return stack.get(i);
    return null;
  }

  /** Idles the main looper and does what the app asked for, until nothing more is asked. */
  void settle() {
    for (int i = 0; i < 100; i++) {
      shadowOf(Looper.getMainLooper()).idle();
      if (!stack.isEmpty() && !background) for (View root : Views.roots(this)) frame(root);
      if (!pump()) return;
    }
  }

  /** What a drawn frame does for scrolling views: pagers and scrollers move on with the clock. */
  static void frame(View v) {
    v.computeScroll();
    // Only surfaceCreated is ever called, once per SurfaceView; unlike Android, no surfaceChanged
    // or surfaceDestroyed follows, even after the view goes away.
    if (v instanceof android.view.SurfaceView && surfaces.add(v)) {   // its surface is made once it is shown
      org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder h =
          ((org.robolectric.shadows.ShadowSurfaceView) Shadow.extract(v)).getFakeSurfaceHolder();
      for (android.view.SurfaceHolder.Callback cb : new ArrayList<>(h.getCallbacks())) cb.surfaceCreated(h);
    }
    if (v instanceof android.view.ViewGroup) {
      android.view.ViewGroup g = (android.view.ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) frame(g.getChildAt(i));
    }
  }

  /** One round of acting on the app's requests; true if anything was done. */
  boolean pump() {
    boolean did = false;
    for (ShadowActivity.IntentForResult r : drainStartedActivities()) {
      int rc = fromShade ? -1 : r.requestCode;   // Robolectric records a PendingIntent's send code as one
      startActivity(r.intent, rc, rc >= 0 ? topActivity() : null);
      did = true;
    }
    fromShade = false;
    for (Entry e : new ArrayList<>(stack)) {
      if (e.act != null && e.act.isFinishing() && stack.contains(e)) {
        finish(e);
        did = true;
      }
    }
    ShadowApplication sa = shadowOf(app);
    for (Intent si; (si = sa.getNextStartedService()) != null; did = true) startService(si);
    for (Intent si; (si = sa.getNextStoppedService()) != null; did = true) stopService(si);
    for (Map.Entry<ComponentName, ServiceController<? extends Service>> s : new ArrayList<>(services.entrySet())) {
      if (shadowOf(s.getValue().get()).isStoppedBySelf()) {
        stopService(new Intent().setComponent(s.getKey()));
        did = true;
      }
    }
    Entry top = top();
    if (top != null && top.act != null && !background && shadowOf(top.act).isTaskMovedToBack()) {
      try {   // moveTaskToBack(): the app goes to the background, as with home
        java.lang.reflect.Field f = ShadowActivity.class.getDeclaredField("isTaskMovedToBack");
        f.setAccessible(true);
        f.setBoolean(shadowOf(top.act), false);
        home();
        did = true;
      } catch (ReflectiveOperationException ignored) {
      }
    }
    for (Entry e : stack) {   // runtime permission requests: the user allows them all
      if (e.act == null) continue;
      ShadowActivity.PermissionsRequest pr = shadowOf(e.act).getLastRequestedPermission();
      if (pr != null && pr != e.answered) {
        e.answered = pr;
        // A new int array is all zeros, which is PERMISSION_GRANTED, so every requested permission
        // comes back granted and no dialog is shown.
        int[] grants = new int[pr.requestedPermissions.length];
        shadowOf(app).grantPermissions(pr.requestedPermissions);
        e.act.onRequestPermissionsResult(pr.requestCode, pr.requestedPermissions, grants);
        did = true;
      }
    }
    if (ShadowToast.shownToastCount() != toastCount) {
      toastCount = ShadowToast.shownToastCount();
      toastAt = SystemClock.uptimeMillis();
    }
    return did;
  }

  /** Takes the activity starts Robolectric recorded, oldest first. */
  List<ShadowActivity.IntentForResult> drainStartedActivities() {
    List<ShadowActivity.IntentForResult> list = new ArrayList<>();
    try {
      Object si = Shadow.extract(ShadowInstrumentation.getInstrumentation());
      Method next = si.getClass().getDeclaredMethod("getNextStartedActivityForResult");
      next.setAccessible(true);
      for (Object r; (r = next.invoke(si)) != null; ) {
        list.add(0, (ShadowActivity.IntentForResult) r);
        shadowOf(app).getNextStartedActivity();   // the parallel plain list
      }
    } catch (ReflectiveOperationException e) {
      for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) list.add(0, new ShadowActivity.IntentForResult(i, -1));
    }
    return list;
  }

  ComponentName resolveActivity(Intent intent) {
    ComponentName cn = intent.getComponent();
    if (cn == null) {
      ResolveInfo ri = pm.resolveActivity(intent, 0);
      if (ri != null && ri.activityInfo != null) cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
    }
    return cn != null && cn.getPackageName().equals(pkg) ? cn : null;
  }

  @SuppressWarnings("unchecked")
  void startActivity(Intent intent, int rc, Entry caller) {
    ComponentName cn = resolveActivity(intent);
    Class<? extends Activity> cls = null;
    if (cn != null) {
      try {
        cls = (Class<? extends Activity>) Class.forName(cn.getClassName(), true, getClass().getClassLoader());
      } catch (ClassNotFoundException e) {
        error("activity class not found: " + cn.getClassName());
        return;
      }
    }
    Entry top = top();
    if (cls == null) {   // another app (picker, camera, browser, ...): shown as a system app on top
      if (top != null && top.act != null) background(top);
      stack.add(new Entry(null, intent, caller, rc));
      out("phone: opens " + describe(intent) + (rc >= 0 ? " (answer: result FILE, or back)" : " (back returns)"));
      return;
    }
    background = false;   // an activity start brings the app to the front
    int flags = intent.getFlags();
    int mode = ActivityInfo.LAUNCH_MULTIPLE;
    try {
      mode = pm.getActivityInfo(cn, 0).launchMode;
    } catch (PackageManager.NameNotFoundException ignored) {
    }
    // One back stack serves the whole app. FLAG_ACTIVITY_NEW_TASK and task affinities start no
    // separate task, unlike Android. singleTask and singleInstance are treated as singleTop plus
    // CLEAR_TOP.
    boolean singleTop = mode != ActivityInfo.LAUNCH_MULTIPLE || (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
    if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
      for (int i = stack.size() - 1; i >= 0; i--) destroy(stack.remove(i));
      top = null;
    } else {
      int at = -1;
      for (int i = stack.size() - 1; i >= 0 && at < 0; i--) {
        Entry e = stack.get(i);
        if (e.act != null && e.act.getClass() == cls) at = i;
      }
      boolean clearTop = (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || mode == ActivityInfo.LAUNCH_SINGLE_TASK
          || mode == ActivityInfo.LAUNCH_SINGLE_INSTANCE;
      // For example, with A, B, C on the stack, starting A with CLEAR_TOP destroys C, then B. A
      // standard A is then destroyed and built anew, as on Android, while a single-top A gets
      // onNewIntent.
      if (at >= 0 && (clearTop || (singleTop && at == stack.size() - 1))) {
        while (stack.size() > at + 1) destroy(stack.remove(stack.size() - 1));
        Entry e = stack.get(at);
        if (singleTop) {
          e.ctrl.newIntent(intent);
          foreground(e);
          return;
        }
        destroy(stack.remove(at));
        top = top();
      }
    }
    // The order follows Android: the old top is paused, the new activity is created, started and
    // resumed, and only then is the old one stopped.
    if (top != null && top.act != null && top.resumed) {
      top.ctrl.pause();
      top.resumed = false;
    }
    Intent i = new Intent(intent).setComponent(cn);
    ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, i);
    if (caller != null && caller.act != null) shadowOf(c.get()).setCallingActivity(caller.act.getComponentName());
    Entry e = new Entry(c, i, caller, rc);
    stack.add(e);
    try {
      c.setup();
      e.resumed = true;
    } catch (Throwable t) {   // it could not start: off the stack, the one below comes back
      crash(t);
      stack.remove(e);
      if (top != null && stack.contains(top)) foreground(top);
      return;
    }
    if (top != null && top.act != null && !top.stopped && stack.contains(top)) {
      top.ctrl.stop();
      top.stopped = true;
    }
  }

  /** The activity finished: pop it, hand its result to its caller, bring back the one below. */
  void finish(Entry e) {
    boolean wasTop = e == top();
    stack.remove(e);
    if (e.resumed) {
      e.ctrl.pause();
      e.resumed = false;
    }
    Entry below = wasTop && !background ? top() : null;
    if (below != null && below.act != null) restart(below);
    if (e.requestCode >= 0 && e.caller != null && stack.contains(e.caller)) {
      ShadowActivity s = shadowOf(e.act);
      shadowOf(e.caller.act).internalCallDispatchActivityResult(null, e.requestCode, s.getResultCode(), s.getResultIntent());
    }
    if (below != null && below.act != null) foreground(below);
    destroy(e);
  }

  void restart(Entry e) {
    if (e.act != null && e.stopped) {
      e.ctrl.restart();
      e.stopped = false;
    }
  }

  void foreground(Entry e) {
    if (e == null || e.act == null || e.resumed) return;

    restart(e);
    e.ctrl.resume().topActivityResumed(true);
    e.resumed = true;
  }

  void background(Entry e) {
    if (e.act == null) return;
    if (e.resumed) e.ctrl.pause();
    if (!e.stopped) e.ctrl.stop();
    e.resumed = false;
    e.stopped = true;
  }

  void destroy(Entry e) {
    if (e.act == null) return;
    try {
      background(e);
      e.ctrl.destroy();
    } catch (Throwable t) {
      crash(t);
    }
  }

  @SuppressWarnings("unchecked")
  void startService(Intent si) {
    ComponentName cn = si.getComponent();
    if (cn == null) {
      ResolveInfo ri = pm.resolveService(si, 0);
      if (ri != null && ri.serviceInfo != null) cn = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
    }
    if (cn == null || !cn.getPackageName().equals(pkg)) {
      out("phone: no service for " + describe(si));
      return;
    }
    ServiceController<? extends Service> sc = services.get(cn);
    try {
      if (sc == null) {
        Class<? extends Service> cls = (Class<? extends Service>) Class.forName(cn.getClassName(), true, getClass().getClassLoader());
        sc = Robolectric.buildService(cls, si).create();
        services.put(cn, sc);
      }
      sc.withIntent(si).startCommand(0, ++startId);
    } catch (Throwable t) {
      crash(t);
    }
  }

  void stopService(Intent si) {
    ComponentName cn = si.getComponent();
    if (cn == null) {
      ResolveInfo ri = pm.resolveService(si, 0);
      if (ri != null && ri.serviceInfo != null) cn = new ComponentName(ri.serviceInfo.packageName, ri.serviceInfo.name);
    }
    ServiceController<? extends Service> sc = cn == null ? null : services.remove(cn);
    if (sc == null) return;
    try {
      sc.destroy();
    } catch (Throwable t) {
      crash(t);
    }
  }
}
