/*
 * Builds a ScupDialog's widgets from an XML resource by walking the pull parser's events once,
 * from start to end of the document. A ScupDialog start tag hands the parser to the dialog itself.
 * Each recognised widget tag creates that widget, bound to the dialog and to the open
 * ScupContainer, then calls its parseXml. The only state carried between events is the open
 * container: a ScupContainer start tag sets it and its end tag clears it, so widgets between those
 * tags get it as their container and all others get null.
 */
package com.samsung.android.sdk.cup;

import android.content.Context;
import android.content.res.XmlResourceParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class ScupInflater {
    private static final String TAG = "ScupInflater";

    ScupInflater() {
    }

    /**
     * Fills the given dialog and returns nothing; parse errors and the nested-container error
     * propagate to the caller after the parser is closed.
     */
    static void inflate(Context context, ScupDialog dialog, int resId) throws XmlPullParserException, IOException {
        XmlResourceParser parser = context.getResources().getXml(resId);
        // With a null parser the dialog is left unchanged.
        if (parser == null) {
            return;
        }
        // Null means widgets are created with no container; it is non-null only between a
        // ScupContainer's start and end tags.
        ScupContainer currentContainer = null;
        try {
            // The loop starts from getEventType rather than calling next first, so the initial
            // event is examined too; it stops at END_DOCUMENT.
            for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next()) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                    default:
                        break;
                    case XmlPullParser.START_TAG:
                        if ("ScupDialog".equals(parser.getName())) {
                            dialog.parseXml(parser);
                            break;
                        } else {
                            // Tag names are matched exactly. An unrecognised name leaves widget
                            // null and nothing is created for that element, though the parser's
                            // later events for its children are still handled.
                            ScupWidgetBase widget = null;
                            if ("ScupButton".equals(parser.getName())) {
                                widget = new ScupButton(dialog, currentContainer);
                            } else if ("ScupLabel".equals(parser.getName())) {
                                widget = new ScupLabel(dialog, currentContainer);
                            } else if ("ScupCheckButton".equals(parser.getName())) {
                                widget = new ScupCheckButton(dialog, currentContainer);
                            } else if ("ScupCircularProgress".equals(parser.getName())) {
                                widget = new ScupCircularProgress(dialog, currentContainer);
                            } else if ("ScupContainer".equals(parser.getName())) {
                                // Containers allow only one level: a second ScupContainer start
                                // before the first one's end aborts the whole inflation.
                                if (currentContainer != null) {
                                    throw new XmlPullParserException("ScupContainer can contain ScupContainer");
                                }
                                // The container is built without a parent and then becomes the
                                // container for the widgets that follow.
                                ScupContainer container = new ScupContainer(dialog);
                                widget = container;
                                currentContainer = container;
                            } else if ("ScupDatePicker".equals(parser.getName())) {
                                widget = new ScupDatePicker(dialog, currentContainer);
                            } else if ("ScupGraph".equals(parser.getName())) {
                                widget = new ScupGraph(dialog, currentContainer);
                            } else if ("ScupListBox".equals(parser.getName())) {
                                widget = new ScupListBox(dialog, currentContainer);
                            } else if ("ScupMediaController".equals(parser.getName())) {
                                widget = new ScupMediaController(dialog, currentContainer);
                            } else if ("ScupProgressBar".equals(parser.getName())) {
                                // Widgets whose constructor needs a style get a fixed one here,
                                // such as STYLE_COLOR, STYLE_HORIZONTAL or STYLE_STOP_WATCH,
                                // rather than one read from the tag.
                                widget = new ScupProgressBar(dialog, currentContainer, ScupProgressBar.STYLE_COLOR);
                            } else if ("ScupRadioButton".equals(parser.getName())) {
                                widget = new ScupRadioButton(dialog, currentContainer);
                            } else if ("ScupSeparator".equals(parser.getName())) {
                                widget = new ScupSeparator(dialog, currentContainer);
                            } else if ("ScupSlider".equals(parser.getName())) {
                                widget = new ScupSlider(dialog, currentContainer);
                            } else if ("ScupSpinner".equals(parser.getName())) {
                                widget = new ScupSpinner(dialog, currentContainer, ScupSpinner.STYLE_HORIZONTAL);
                            } else if ("ScupSwitch".equals(parser.getName())) {
                                widget = new ScupSwitch(dialog, currentContainer);
                            } else if ("ScupTextClock".equals(parser.getName())) {
                                widget = new ScupTextClock(dialog, currentContainer);
                            } else if ("ScupThumbnailListBox".equals(parser.getName())) {
                                widget = new ScupThumbnailListBox(dialog, currentContainer);
                            } else if ("ScupTimePicker".equals(parser.getName())) {
                                widget = new ScupTimePicker(dialog, currentContainer);
                            } else if ("ScupTimer".equals(parser.getName())) {
                                widget = new ScupTimer(dialog, currentContainer, ScupTimer.STYLE_STOP_WATCH);
                            }
                            // Attributes are read after construction, once the widget is already
                            // tied to its dialog and container.
                            if (widget != null) {
                                widget.parseXml(parser);
                                break;
                            } else {
                                break;
                            }
                        }
                    // Every START_TAG branch breaks, so control never falls through into this
                    // case. Closing a ScupContainer sends later widgets back to having no
                    // container; other end tags need no action.
                    case XmlPullParser.END_TAG:
                        if ("ScupContainer".equals(parser.getName())) {
                            currentContainer = null;
                            break;
                        } else {
                            break;
                        }
                }
            }
        } finally {
            // Closing in finally releases the parser even when an exception, such as the
            // nested-container error, ends the loop early.
            parser.close();
        }
    }
}
