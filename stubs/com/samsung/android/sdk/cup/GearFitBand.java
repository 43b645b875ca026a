/*
 * A stand-in for the Gear Fit Manager and the band, for running the app in Robolectric.
 *
 * It is the service the SDK binds (IcupIPCInterface). It reports the connection once the app sets
 * its callback, answers register, unregister and is-registered with 1, and answers the device
 * features with plain values. It decodes each data packet the SDK packs (ScupCommunicator.pack*)
 * and keeps what the band would show: a stack of dialogs, each with its widgets in order. Images
 * arrive by id; the band asks the app for the bytes of an id it has not seen (PNG, since the SPI
 * codec is native) and keeps them, but shows an image only by its size.
 * screen() prints the top dialog as text, touch() sends the user's touches back the way each
 * class's onCommand reads them, and recover() asks the app to send the top dialog again, as after a
 * reconnection. received() gives what a widget last got, for widgets screen() does not detail, and
 * versionCode is the version each new dialog reads. Packets to the app are posted by the SDK onto
 * the main looper, so the caller idles that looper after a touch.
 */
package com.samsung.android.sdk.cup;

import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.StringJoiner;
import java.util.stream.Collectors;

public class GearFitBand extends IcupIPCInterface.Stub {
    // Class ids: the dialog, then each widget class's CLASS_ID
    private static final int DIALOG = 2, LABEL = 3, BUTTON = 4, LIST = 5, SPINNER = 6, MEDIA = 9, SLIDER = 10,
            SEPARATOR = 13, TIME = 14, CHECK = 18, RADIO = 19, CIRCULAR = 22, TIMER = 23;
    // Functions the band sends: dialog lifecycle (ScupCommunicator.onCommand), dialog and widget events
    private static final int CREATE = 5, PAUSE = 7, RESUME = 8, RECOVER = 9, UPDATE_IMAGE = 0x0b, SUBMIT = 2, BACK = 3,
            LISTENER = 2, SYNC = 3, LIST_ITEM_CLICK = 41;
    // Functions the band reads
    private static final int ADD_DIALOG = 0, REMOVE_DIALOG = 1, ADD_DIALOG_WITH_PORTRAIT = 4,
            BITMAP_HEADER = 0x24, BITMAP_DATA = 0x25;
    // Listener functions, which are also the keys of the listener ids kept per dialog and widget
    private static final int SUBMIT_LISTENER = 0x19, BACK_LISTENER = 0x29, BUTTON_LISTENER = 0x15,
            LABEL_LISTENER = 0x19, LIST_LISTENER = 40, SPINNER_CHANGE_LISTENER = 0x1a, TIME_LISTENER = 18,
            RADIO_LISTENER = 21, CHECK_LISTENER = 21, SLIDER_LISTENER = 24;
    private static final byte IMAGE_TYPE_PNG = 2;
    private static final String USAGE = "touches: click N, tap N X, item N I, check N, toggle N, select N ID, "
            + "time N H M, slide N V, action, back";

    /** An image the band was told of by id, and its bytes (PNG) as the app sends them. */
    private static final class Image {
        int total;
        boolean received;
        short askedFrom;
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    }

    /** An image as a widget holds it. */
    private record Pic(int id, int width, int height) { }

    private static final class Widget {
        final int cls;
        final short id;
        boolean shown, enabled = true, checked;
        String text;
        Pic icon, image;
        int group = 1, hour, minute;
        Integer current;
        /** List box items (main, sub, button text) or spinner items (text), by item id, in order. */
        final LinkedHashMap<Integer, String[]> items = new LinkedHashMap<>();
        final Map<Integer, Integer> listeners = new HashMap<>();
        /** The parameters each function last brought, as decoded. */
        final Map<Integer, List<Object>> received = new HashMap<>();

        Widget(int cls, short id) { this.cls = cls; this.id = id; }
    }

    private static final class Dialog {
        final short id;
        String title;
        Pic titleIcon, action;
        boolean backEnabled = true;
        final Map<Integer, Integer> listeners = new HashMap<>();
        final List<Widget> widgets = new ArrayList<>();

        Dialog(short id) { this.id = id; }

        Widget widget(int widgetId) {
            return widgets.stream().filter(w -> w.id == widgetId).findFirst().orElse(null);
        }

        boolean hasAction() {
            return action != null || listeners.getOrDefault(SUBMIT_LISTENER, 0) != 0;
        }
    }

    private final List<Dialog> stack = new ArrayList<>();
    private final Map<Integer, Image> images = new HashMap<>();
    /** The toasts shown since the last touch, which screen() shows. */
    private final List<String> recentToasts = new ArrayList<>();
    private IcupIPCCallback callback;
    /** The version code the band reports, which each dialog reads when it is created. */
    public String versionCode = "2";

    // ---- The service the SDK calls ----

    @Override
    public synchronized void setCallback(IcupIPCCallback cb, String packageName) {
        callback = cb;
        if (cb != null) {
            // Reported asynchronously, as the real service does after the bind
            new Handler(Looper.getMainLooper()).post(
                    () -> deliver(cb, new ScupIPCCommand(ScupCommunicator.CTRLCMD_CONNECTED_SPP, null, 0)));
        }
    }

    @Override
    public synchronized int sendCommand(ScupIPCCommand command) {
        int type = command.getCommand();
        if (type != ScupCommunicator.COMMAND_DATA) { // register, unregister and is-registered answer 1
            return type == ScupCommunicator.COMMAND_REQ_REGISTER || type == ScupCommunicator.COMMAND_REQ_UNREGISTER
                    || type == ScupCommunicator.COMMAND_REQ_ISREGISTERED_APP ? 1 : 0;
        }
        byte[] data = command.getData();
        if (data == null || data.length < 6) {
            return -1;
        }
        try {
            receive(data);
        } catch (RuntimeException e) {
            System.err.println("GearFitBand: cannot read packet " + HexFormat.of().formatHex(data) + ": " + e);
        }
        return 1;
    }

    @Override
    public String getRemoteDeviceFeature(String key) {
        return switch (key) {
            // from 2 on, the SDK sends percent values and only the app's own listeners
            case "VERSIONCODE" -> versionCode;
            case "DIALOGSIZELIMIT" -> "10";
            case "MAJORVERSION", "DEVICETYPE" -> "1";
            case "MINORVERSION", "PATCHVERSION" -> "0";
            default -> "";
        };
    }

    // ---- What the band shows ----

    /** The top dialog as text: a header line, then one line per shown widget, numbered by position. */
    public synchronized String screen() {
        StringBuilder s = new StringBuilder();
        Dialog d = top();
        if (d == null) {
            s.append("(no dialog)\n");
        } else {
            dialogScreen(d, s);
        }
        for (String toast : recentToasts) {
            s.append("toast ").append(quote(toast)).append('\n');
        }
        return s.toString();
    }

    private void dialogScreen(Dialog d, StringBuilder s) {
        s.append("dialog ").append(d.id);
        if (stack.size() > 1) {
            s.append(" (top of ").append(stack.size()).append(')');
        }
        if (d.title != null && !d.title.isEmpty()) {
            s.append(' ').append(quote(d.title));
        }
        appendPic(s, "icon", d.titleIcon);
        if (d.hasAction()) {
            s.append(" [action]");
        }
        s.append('\n');
        for (int i = 0; i < d.widgets.size(); i++) {
            Widget w = d.widgets.get(i);
            if (w.shown) {
                s.append(i + 1).append(' ').append(describe(w)).append('\n');
            }
        }
    }

    private String describe(Widget w) {
        StringBuilder s = new StringBuilder(kind(w.cls));
        switch (w.cls) {
            case LIST -> { // 0 "main" / "sub" / "button"; 1 ...
                StringJoiner items = new StringJoiner("; ", ": ", "").setEmptyValue(": (empty)");
                w.items.forEach((id, texts) -> items.add(id + " " + Arrays.stream(texts).filter(Objects::nonNull)
                        .map(GearFitBand::quote).collect(Collectors.joining(" / "))));
                s.append(items);
            }
            case SPINNER -> { // the current item, then all
                String[] current = w.items.getOrDefault(w.current,
                        w.items.isEmpty() ? null : w.items.values().iterator().next());
                s.append(' ').append(current == null ? "(empty)" : quote(current[0])).append(" of ")
                        .append(w.items.values().stream().map(texts -> texts[0])
                                .collect(Collectors.joining(", ", "[", "]")));
            }
            case RADIO -> s.append(w.checked ? " (x)" : " ( )");
            case TIME -> s.append(' ').append(w.hour).append(':').append(String.format("%02d", w.minute));
            default -> { }
        }
        if (w.text != null) {
            s.append(' ').append(quote(w.text));
        }
        appendPic(s, "icon", w.icon);
        appendPic(s, "image", w.image);
        if (!w.enabled) {
            s.append(" (disabled)");
        }
        return s.toString();
    }

    /** The parameters that widget N of the top dialog last got with a function, or null. */
    public synchronized List<Object> received(int n, int func) {
        return top().widgets.get(n - 1).received.get(func);
    }

    /** The band lost the top dialog's widgets, as when it reconnects, and asks the app to send them again. */
    public synchronized void recover() {
        Dialog d = top();
        d.widgets.clear();
        send(d.id, d.id, DIALOG, RECOVER);
    }

    /** A text in quotes, on one line. */
    private static String quote(String text) {
        return '"' + text.replace("\n", "\\n") + '"';
    }

    private void appendPic(StringBuilder s, String what, Pic pic) {
        if (pic != null) {
            s.append(" [").append(what).append(' ').append(pic.width()).append('x').append(pic.height());
            Image image = images.get(pic.id());
            s.append(image != null && image.received ? "]" : " loading]");
        }
    }

    private static String kind(int cls) {
        return switch (cls) {
            case LABEL -> "label";
            case BUTTON -> "button";
            case LIST -> "list";
            case SPINNER -> "spinner";
            case SEPARATOR -> "separator";
            case TIME -> "time";
            case RADIO -> "radio";
            case CHECK -> "check";
            case SLIDER -> "slider";
            default -> "widget(class " + cls + ")";
        };
    }

    // ---- The user's touches ----

    /**
     * One touch on the top dialog, widgets addressed by the number screen() shows: click N, tap N X (x in
     * percent), item N I, check N, select N ID, time N H M, action, back.
     */
    public synchronized void touch(String line) {
        String[] t = line.trim().split("\\s+");
        if (t[0].isEmpty()) {
            return;
        }
        recentToasts.clear();
        Dialog d = top();
        if (d == null) {
            throw new IllegalArgumentException("no dialog on the band");
        }
        switch (t[0]) {
            case "action" -> {
                args(t, 0);
                if (!d.hasAction()) {
                    throw new IllegalArgumentException("dialog " + d.id + " has no action button");
                }
                send(d.id, d.id, DIALOG, SUBMIT, d.listeners.getOrDefault(SUBMIT_LISTENER, 0), (byte) 0);
            }
            case "back" -> {
                args(t, 0);
                if (d.backEnabled) { // with no back listener the SDK finishes the dialog itself
                    send(d.id, d.id, DIALOG, BACK, d.listeners.getOrDefault(BACK_LISTENER, 0), (byte) 0);
                }
            }
            case "click" -> {
                Widget w = widget(d, t, 1, BUTTON);
                if (w.enabled) {
                    send(d.id, w.id, BUTTON, LISTENER, listener(w, BUTTON_LISTENER), (byte) 0);
                }
            }
            case "tap" -> {
                Widget w = widget(d, t, 2, LABEL);
                float x = number(t[2], 100); // percent of the label's width; y is the middle
                send(d.id, w.id, LABEL, LISTENER, listener(w, LABEL_LISTENER), (byte) 1, x, 50f);
            }
            case "item" -> {
                Widget w = widget(d, t, 2, LIST);
                int item = item(w, t[2]);
                send(d.id, w.id, LIST, LIST_ITEM_CLICK, listener(w, LIST_LISTENER), (byte) 0, item, 0, (byte) 0);
            }
            case "check" -> {
                Widget w = widget(d, t, 1, RADIO);
                if (w.enabled && !w.checked) {
                    // The band unchecks the others of the group, and tells the app of each change
                    for (Widget other : uncheckGroup(d, w)) {
                        send(d.id, other.id, RADIO, SYNC, (byte) 0);
                    }
                    w.checked = true;
                    send(d.id, w.id, RADIO, SYNC, (byte) 1);
                    send(d.id, w.id, RADIO, LISTENER, listener(w, RADIO_LISTENER), (byte) 0, (byte) 1);
                }
            }
            case "toggle" -> {
                Widget w = widget(d, t, 1, CHECK);
                w.checked = !w.checked;
                send(d.id, w.id, CHECK, LISTENER, listener(w, CHECK_LISTENER), (byte) 0,
                        (byte) (w.checked ? 1 : 0));
            }
            case "slide" -> {
                Widget w = widget(d, t, 2, SLIDER);
                send(d.id, w.id, SLIDER, LISTENER, listener(w, SLIDER_LISTENER), (byte) 0,
                        integer(t[2], Integer.MAX_VALUE));
            }
            case "select" -> {
                Widget w = widget(d, t, 2, SPINNER);
                int item = item(w, t[2]);
                w.current = item;
                send(d.id, w.id, SPINNER, SYNC, item);
                send(d.id, w.id, SPINNER, LISTENER, listener(w, SPINNER_CHANGE_LISTENER), (byte) 0, item);
            }
            case "time" -> {
                Widget w = widget(d, t, 3, TIME);
                w.hour = integer(t[2], 23);
                w.minute = integer(t[3], 59);
                send(d.id, w.id, TIME, SYNC, (byte) w.hour, (byte) w.minute);
                send(d.id, w.id, TIME, LISTENER, listener(w, TIME_LISTENER), (byte) 0, (byte) w.hour,
                        (byte) w.minute);
            }
            default -> throw new IllegalArgumentException("unknown touch \"" + line.trim() + "\"; " + USAGE);
        }
    }

    private static void args(String[] t, int count) {
        if (t.length != count + 1) {
            throw new IllegalArgumentException("wrong arguments for " + t[0] + "; " + USAGE);
        }
    }

    /** Checks the argument count and returns the shown widget of that class that t[1] names. */
    private static Widget widget(Dialog d, String[] t, int count, int cls) {
        args(t, count);
        int n = integer(t[1], Integer.MAX_VALUE);
        Widget w = n >= 1 && n <= d.widgets.size() ? d.widgets.get(n - 1) : null;
        if (w == null || !w.shown) {
            throw new IllegalArgumentException("no widget " + n + " on the screen");
        }
        if (w.cls != cls) {
            throw new IllegalArgumentException("widget " + n + " is a " + kind(w.cls) + ", not a " + kind(cls));
        }
        return w;
    }

    private static int item(Widget w, String arg) {
        int item = integer(arg, Integer.MAX_VALUE);
        if (!w.items.containsKey(item)) {
            throw new IllegalArgumentException("the " + kind(w.cls) + " has no item " + item + "; items: "
                    + w.items.keySet());
        }
        return item;
    }

    /** A number from 0 to max. */
    private static float number(String arg, float max) {
        try {
            float value = Float.parseFloat(arg);
            if (value >= 0 && value <= max) {
                return value;
            }
        } catch (NumberFormatException e) {
            // as out of range
        }
        throw new IllegalArgumentException("not a number from 0 to " + (int) max + ": " + arg);
    }

    /** A whole number from 0 to max. */
    private static int integer(String arg, int max) {
        try {
            int value = Integer.parseInt(arg);
            if (value >= 0 && value <= max) {
                return value;
            }
        } catch (NumberFormatException e) {
            // as out of range
        }
        throw new IllegalArgumentException("not a whole number" + (max < Integer.MAX_VALUE ? " from 0 to " + max : "")
                + ": " + arg);
    }

    private static int listener(Widget w, int function) {
        return w.listeners.getOrDefault(function, 0);
    }

    private static List<Widget> uncheckGroup(Dialog d, Widget checked) {
        List<Widget> unchecked = new ArrayList<>();
        for (Widget w : d.widgets) {
            if (w != checked && w.cls == RADIO && w.group == checked.group && w.checked) {
                w.checked = false;
                unchecked.add(w);
            }
        }
        return unchecked;
    }

    // ---- Packets from the app ----

    private void receive(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        short dialogId = b.getShort();
        short widgetId = b.getShort();
        int cls = b.get() & 0x7f;
        int func = b.get() & 0x3f;
        List<Object> p = decode(b, cls, func);
        if (cls == DIALOG && (func == ADD_DIALOG || func == ADD_DIALOG_WITH_PORTRAIT)) {
            addDialog(dialogId);
            return;
        }
        Dialog d = find(dialogId);
        if (d == null) {
            return;
        }
        if (cls == DIALOG) {
            applyToDialog(d, func, p);
        } else {
            Widget w = d.widget(widgetId);
            if (w != null) {
                applyToWidget(d, w, cls, func, p);
            }
        }
    }

    /**
     * Reads the typed parameters as the pack methods write them. An int array has the int type, so the
     * functions that carry arrays are listed in arraysFrom. The bitmap data has raw bytes after two ints.
     */
    private static List<Object> decode(ByteBuffer b, int cls, int func) {
        List<Object> p = new ArrayList<>();
        int arraysFrom = arraysFrom(cls, func);
        while (b.hasRemaining()) {
            if (cls == DIALOG && func == BITMAP_DATA && p.size() == 2) {
                byte[] raw = new byte[b.remaining()];
                b.get(raw);
                p.add(raw);
                break;
            }
            int tag = b.get() & 0xff;
            if ((tag & 0xc0) != 0xc0) {
                break;
            }
            switch (tag & 7) {
                case ScupCommunicator.DATA_TYPE_NONE -> { }
                case ScupCommunicator.DATA_TYPE_BYTE -> p.add(b.get());
                case ScupCommunicator.DATA_TYPE_SHORT -> p.add(b.getShort());
                case ScupCommunicator.DATA_TYPE_INT -> {
                    if (p.size() >= arraysFrom) {
                        int[] values = new int[b.get() & 0xff];
                        for (int i = 0; i < values.length; i++) {
                            values[i] = b.getInt();
                        }
                        p.add(values);
                    } else {
                        p.add(b.getInt());
                    }
                }
                case ScupCommunicator.DATA_TYPE_LONG -> p.add(b.getLong());
                case ScupCommunicator.DATA_TYPE_FLOAT -> p.add(b.getFloat());
                case ScupCommunicator.DATA_TYPE_DOUBLE -> p.add(b.getDouble());
                default -> { // DATA_TYPE_STRING
                    byte[] text = new byte[b.getShort() * 2];
                    b.get(text);
                    p.add(new String(text, StandardCharsets.UTF_16LE));
                }
            }
            if ((tag & 0x10) == 0) {
                break;
            }
        }
        return p;
    }

    /** The index of the first int-array parameter of the functions that pack int or bitmap arrays. */
    private static int arraysFrom(int cls, int func) {
        return switch (cls << 8 | func) {
            case DIALOG << 8 | 0x17, DIALOG << 8 | 0x18, BUTTON << 8 | 0x10, BUTTON << 8 | 0x11, BUTTON << 8 | 0x13,
                    LIST << 8 | 30, LIST << 8 | 36, LIST << 8 | 39, SPINNER << 8 | 0x15,
                    RADIO << 8 | 16, RADIO << 8 | 17, RADIO << 8 | 19 -> 0;
            case LIST << 8 | 33, MEDIA << 8 | 16, CIRCULAR << 8 | 34, TIMER << 8 | 25 -> 1;
            default -> Integer.MAX_VALUE;
        };
    }

    private void applyToDialog(Dialog d, int func, List<Object> p) {
        switch (func) {
            case REMOVE_DIALOG -> removeDialog(d);
            case 0x11, 0x15 -> bitmap(d, p, 0); // background, title button: fetched, not shown
            case 0x12 -> d.title = (String) p.get(0);
            case 0x13 -> { // title with an icon
                d.title = (String) p.get(0);
                d.titleIcon = bitmap(d, p, 1);
            }
            case 0x16 -> d.action = bitmap(d, p, 0);
            case 0x18 -> bitmaps(d, p, 0);
            // listeners: action button, title button, back, LCD state, gesture, update complete
            case SUBMIT_LISTENER, 0x1a, BACK_LISTENER, 0x2a, 0x30, 0x3c -> d.listeners.put(func, num(p, 0));
            case 0x1e -> recentToasts.add((String) p.get(0)); // toast: text, duration
            case 0x20 -> { // add widget: class id, widget id
                short id = (short) num(p, 1);
                if (d.widget(id) == null) {
                    d.widgets.add(new Widget(num(p, 0), id));
                }
            }
            case 0x27 -> d.widgets.remove(d.widget(num(p, 0))); // remove widget (its destroy)
            case 0x31 -> d.backEnabled = num(p, 0) != 0;
            case BITMAP_HEADER -> {
                Image image = images.computeIfAbsent(num(p, 0), id -> new Image());
                image.total = num(p, 5);
                image.bytes.reset();
                image.received = image.total == 0;
            }
            case BITMAP_DATA -> {
                Image image = images.get(num(p, 0));
                if (image != null && !image.received) {
                    image.bytes.write((byte[]) p.get(2), 0, num(p, 1));
                    image.received = image.bytes.size() >= image.total;
                }
            }
            default -> { }
        }
    }

    private void applyToWidget(Dialog d, Widget w, int cls, int func, List<Object> p) {
        w.received.put(func, p);
        if (func < 0x10) { // ScupWidgetBase's own functions
            switch (func) {
                case 4 -> w.image = bitmap(d, p, 0);
                case 5 -> w.shown = true;
                case 6 -> w.shown = false;
                default -> { }
            }
            return;
        }
        switch (cls << 8 | func) {
            case LABEL << 8 | 0x16, BUTTON << 8 | 0x12, RADIO << 8 | 18 -> w.text = (String) p.get(0);
            case LABEL << 8 | 0x12, BUTTON << 8 | 0x16 -> w.icon = bitmap(d, p, 0);
            case BUTTON << 8 | 0x11, RADIO << 8 | 17 -> w.image = bitmaps(d, p, 0);
            case BUTTON << 8 | 0x1b, RADIO << 8 | 27 -> w.enabled = num(p, 0) != 0;
            case LIST << 8 | 16, SPINNER << 8 | 0x10 -> w.items.put(num(p, 0), texts(cls, (String) p.get(1)));
            case LIST << 8 | 17 -> insertItem(w, num(p, 0), num(p, 1), (String) p.get(2));
            case LIST << 8 | 18 -> bitmap(d, p, 1); // item icon: fetched, not shown
            case LIST << 8 | 19 -> text(w, num(p, 0), 0, (String) p.get(1));
            case LIST << 8 | 22 -> text(w, num(p, 0), 1, (String) p.get(1));
            case LIST << 8 | 27 -> text(w, num(p, 0), 2, (String) p.get(1));
            case LIST << 8 | 33 -> bitmaps(d, p, 1);
            case LIST << 8 | 36 -> bitmaps(d, p, 0);
            case LIST << 8 | 42, SPINNER << 8 | 0x11 -> w.items.remove(num(p, 0));
            case LIST << 8 | 43, SPINNER << 8 | 0x12 -> w.items.clear();
            case SPINNER << 8 | 0x14 -> {
                Pic pic = bitmap(d, p, 1);
                w.items.put(num(p, 0), new String[] {pic == null ? "[image]"
                        : "[image " + pic.width() + "x" + pic.height() + "]"});
            }
            case SPINNER << 8 | 0x1d -> w.current = num(p, 0);
            case TIME << 8 | 17 -> {
                w.hour = num(p, 0);
                w.minute = num(p, 1);
            }
            case RADIO << 8 | 22 -> {
                w.checked = num(p, 0) != 0;
                if (w.checked) {
                    uncheckGroup(d, w);
                }
            }
            case RADIO << 8 | 28 -> w.group = num(p, 0);
            case BUTTON << 8 | BUTTON_LISTENER, LABEL << 8 | LABEL_LISTENER, LIST << 8 | LIST_LISTENER, LIST << 8 | 48,
                    SPINNER << 8 | 0x16, SPINNER << 8 | SPINNER_CHANGE_LISTENER, TIME << 8 | TIME_LISTENER,
                    RADIO << 8 | RADIO_LISTENER, CHECK << 8 | CHECK_LISTENER, SLIDER << 8 | SLIDER_LISTENER ->
                    w.listeners.put(func, num(p, 0));
            default -> { }
        }
    }

    private static String[] texts(int cls, String main) {
        return cls == LIST ? new String[] {main, null, null} : new String[] {main};
    }

    private static void text(Widget w, int item, int index, String text) {
        String[] texts = w.items.get(item);
        if (texts != null) {
            texts[index] = text;
        }
    }

    private static void insertItem(Widget w, int index, int item, String main) {
        List<Map.Entry<Integer, String[]>> items = new ArrayList<>();
        w.items.forEach((id, texts) -> items.add(Map.entry(id, texts)));
        items.add(Math.max(0, Math.min(index, items.size())), Map.entry(item, texts(LIST, main)));
        w.items.clear();
        items.forEach(e -> w.items.putIfAbsent(e.getKey(), e.getValue()));
    }

    private static int num(List<Object> p, int index) {
        return ((Number) p.get(index)).intValue();
    }

    // ---- Images ----

    /** A packBitmapParam at p[index]: id, width, height, hasAlpha. Id 0 is no image. */
    private Pic bitmap(Dialog d, List<Object> p, int index) {
        int id = num(p, index);
        if (id == 0) {
            return null;
        }
        want(d, id);
        return new Pic(id, num(p, index + 1), num(p, index + 2));
    }

    /** A packBitmapArrayParam at p[index]: arrays of ids, widths, heights, hasAlphas; returns the first image. */
    private Pic bitmaps(Dialog d, List<Object> p, int index) {
        int[] ids = (int[]) p.get(index);
        int[] widths = (int[]) p.get(index + 1);
        int[] heights = (int[]) p.get(index + 2);
        Pic first = null;
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != 0) {
                want(d, ids[i]);
                if (first == null) {
                    first = new Pic(ids[i], widths[i], heights[i]);
                }
            }
        }
        return first;
    }

    /**
     * Asks the dialog for the bytes of an image the band does not have yet. The SDK keeps each image's
     * bytes until asked (ScupDialog.updateImage), so an image another dialog was asked for in vain is
     * asked again.
     */
    private void want(Dialog d, int id) {
        Image image = images.get(id);
        if (image == null || (!image.received && find(image.askedFrom) == null)) {
            if (image == null) {
                image = new Image();
                images.put(id, image);
            }
            image.askedFrom = d.id;
            send(d.id, d.id, DIALOG, UPDATE_IMAGE, id);
        }
    }

    // ---- The stack of dialogs ----

    private void addDialog(short id) {
        if (find(id) != null) {
            return;
        }
        Dialog top = top();
        stack.add(new Dialog(id));
        if (top != null) {
            send(top.id, top.id, DIALOG, PAUSE);
        }
        send(id, id, DIALOG, CREATE, IMAGE_TYPE_PNG); // images as PNG, since the SPI codec is native
    }

    private void removeDialog(Dialog d) {
        boolean wasTop = d == top();
        stack.remove(d);
        Dialog top = top();
        if (wasTop && top != null) {
            send(top.id, top.id, DIALOG, RESUME);
        }
    }

    private Dialog top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    private Dialog find(short id) {
        return stack.stream().filter(d -> d.id == id).findFirst().orElse(null);
    }

    // ---- Packets to the app ----

    /** Packs a header and typed parameters (Integer, Byte, Float; none is a void parameter) and sends them. */
    private void send(short dialogId, short widgetId, int cls, int func, Object... params) {
        ByteBuffer b = ByteBuffer.allocate(64).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort(dialogId).putShort(widgetId).put((byte) cls).put((byte) func);
        if (params.length == 0) {
            b.put((byte) 0xc0);
        }
        for (int i = 0; i < params.length; i++) {
            int next = i < params.length - 1 ? 0x10 : 0;
            Object param = params[i];
            if (param instanceof Integer value) {
                b.put((byte) (0xc3 | next)).putInt(value);
            } else if (param instanceof Byte value) {
                b.put((byte) (0xc1 | next)).put(value);
            } else if (param instanceof Float value) {
                b.put((byte) (0xc5 | next)).putFloat(value);
            } else {
                throw new IllegalArgumentException("cannot pack " + param);
            }
        }
        byte[] data = Arrays.copyOf(b.array(), b.position());
        IcupIPCCallback cb = callback;
        if (cb != null) { // the SDK posts data packets onto the main looper itself
            deliver(cb, new ScupIPCCommand(ScupCommunicator.COMMAND_DATA, data, data.length));
        }
    }

    private static void deliver(IcupIPCCallback cb, ScupIPCCommand command) {
        try {
            cb.onCommandReceive(command);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        }
    }
}
