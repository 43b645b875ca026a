/*
 * Models a separator widget that keeps a line thickness, as a percentage of the phone screen, and
 * a line color, and mirrors both to the remote device. Each change packs a command into the
 * dialog's communicator and sends it at once. Both setters skip values that equal the current
 * field unless forced. Recovery replays both values with force so the remote side is rebuilt. Copy
 * constructors and XML parsing go through the same setters. Devices below version code 2 get the
 * thickness converted to screen points; newer ones get the raw percentage.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

public class ScupSeparator extends ScupWidgetBase {
  private static final String TAG = ScupSeparator.class.getSimpleName();
  /**
   * Sent with every command so the receiver routes it to separator handling.
   */
  private static final int CLASS_ID = 13;
  private static final byte FUNC_SET_LINE_THICKNESS = 16;
  private static final byte FUNC_SET_LINE_COLOR = 17;
  /**
   * Used only for devices reporting version code 2 or higher.
   */
  private static final byte FUNC_SET_LINE_THICKNESS_PERCENT = 18;

  /**
   * Because the field starts at 0, a first unforced setLineThickness(0) sends nothing.
   */
  private float mLineThickness = 0;
  private int mLineColor = Color.WHITE;

  public ScupSeparator(ScupDialog dialog, ScupContainer parent) {
    super(dialog, parent, CLASS_ID);
  }

  public ScupSeparator(ScupDialog dialog) {
    this(dialog, (ScupContainer) null);
  }

  /**
   * Copy constructor.
   */
  public ScupSeparator(ScupDialog dialog, ScupSeparator separator) {
    // Chains through the parentless constructor, so the copy has no container.
    this(dialog);
    copy(separator);
  }

  /**
   * Copy constructor.
   */
  public ScupSeparator(ScupDialog dialog, ScupContainer parent, ScupSeparator separator) {
    this(dialog, parent);
    copy(separator);
  }

  @Override
  public void destroy() {
    super.destroy();
  }

  /**
   *
   * Sets the line's thickness in percentile.
   *
   * @param thickness Percentage of line thickness between 0 and 5.0 percent of the phone's screen resolution.
   */
  public void setLineThickness(float thickness) {
    setLineThickness(thickness, false);
  }

  private void setLineThickness(float thickness, boolean force) {
    // The range check runs before the equality and force checks, so 5.5 throws even on a forced
    // resend, while 5.0 and 0 pass.
    if (thickness < 0 || thickness > 5) {
      throw new IllegalArgumentException("thickness should be 0 ~ 5 percent");
    }
    if ((mLineThickness == thickness) && (force == false)) {
      return;
    }

    // The field is updated even when no communicator exists, so the value is kept locally and
    // replayed by onRecovery.
    mLineThickness = thickness;
    ScupCommunicator communicator = this.getCommunicator();

    if (communicator != null) {
      if (getDeviceVersionCode() < 2) {
        communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_LINE_THICKNESS);
        communicator.packFloatParam(percent2ScreenPoint(mLineThickness), false);
      } else {
        communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_LINE_THICKNESS_PERCENT);
        communicator.packFloatParam(mLineThickness, false);
      }
      // Flushes the command and float parameter packed just above as one message.
      communicator.send();
    }
  }

  /**
   * Returns the line's thickness.
   *
   * @return Percentage of line thickness between 0 and 5.0 percent of the phone's screen resolution.
   */
  public float getLineThickness() {
    return mLineThickness;
  }

  /**
   *
   * Sets the line's color.
   */
  public void setLineColor(int color) {
    setLineColor(color, false);
  }

  private void setLineColor(int color, boolean force) {
    // Colors compare as exact ints, so any change in alpha or channel counts as a change.
    if ((mLineColor == color) && (force == false)) {
      return;
    }

    mLineColor = color;
    ScupCommunicator communicator = this.getCommunicator();

    if (communicator != null) {
      communicator.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_LINE_COLOR);
      communicator.packIntParam(color, false);
      communicator.send();
    }
  }

  public int getLineColor() {
    return mLineColor;
  }

  private void sync(ScupSeparator separator, boolean force) {
    // Color is sent before thickness; when separator is this, each value is resent with its own
    // current value.
    setLineColor(separator.mLineColor, force);
    setLineThickness(separator.mLineThickness, force);
  }

  @Override
  void onRecovery() {
    super.onRecovery();
    // Force is needed because every value equals the current field, and unforced calls would send
    // nothing.
    sync(this, true);
  }

  /**
   * Copies the ScupSeparator contents.
   */
  private void copy(ScupSeparator separator) {
    super.copy(separator);
    // Without force, values equal to this widget's defaults are not sent; copying a white
    // separator sends no color command.
    sync(separator, false);
  }

  @Override
  void parseXml(XmlPullParser parser) {
    super.parseXml(parser);
    AttributeSet attrs = Xml.asAttributeSet(parser);

    long color = getColorByAttribute(attrs, "lineColor", TAG);
    // A return of -1 means no usable lineColor attribute, so the default is left unchanged.
    if (color != -1) {
      setLineColor((int) color);
    }
    String thickness = attrs.getAttributeValue(Scup.getXmlNameSpace(), "lineThickness");
    if (thickness != null) {
      // A non-numeric value throws NumberFormatException, and a value outside 0 to 5 throws
      // IllegalArgumentException from the setter.
      setLineThickness(Float.parseFloat(thickness));
    }
  }

  @Override
  int getClassId() {
    return CLASS_ID;
  }
}
