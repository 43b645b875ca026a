/*
 * Drives a circular progress widget that animates a sequence of frame bitmaps, sending each play,
 * stop or frame change as a command through the communicator. play and stop both go through
 * setState, which sends only when the flag changes. setProgressImages keeps the frame ids and
 * bitmaps, and sends them only when the frame list differs. After a reconnect, onRecovery resends
 * the stored frames and then forces the remembered play state, with both commands flagged as
 * recovery.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class ScupCircularProgress extends ScupWidgetBase {
  private static final int CLASS_ID = 22;
  private static final boolean RECOVERY_CALL = true;
  private static final byte FUNC_SET_PLAY = 32;
  private static final byte FUNC_SET_STOP = 33;
  private static final byte FUNC_SET_PROGRESS_IMAGES = 34;
  private static final int MAX_IMAGE_FRAME = 50;
  /**
   * Ids of the frames last sent; only the first bitmaps.size() entries are current, and later
   * slots may still hold ids from a longer earlier list.
   */
  private final int[] mImageIds = new int[MAX_IMAGE_FRAME];
  private final ArrayList<Bitmap> bitmaps = new ArrayList<>();
  private boolean mState = false;

  public ScupCircularProgress(ScupDialog dialog, ScupContainer parent) {
    super(dialog, parent, CLASS_ID);
  }

  public ScupCircularProgress(ScupDialog dialog) {
    this(dialog, null);
  }

  @Override
  public void destroy() {
    super.destroy();
  }

  public void play() {
    this.setState(true, false, false);
  }

  public void stop() {
    this.setState(false, false, false);
  }

  // isForced sends the state even when it has not changed
  private void setState(boolean isPlay, boolean isRecovery, boolean isForced) {
    // Calling play twice in a row sends nothing the second time; recovery passes isForced so the
    // state is resent even though it matches.
    if (isForced || this.mState != isPlay) {
      this.mState = isPlay;
      ScupCommunicator communicator = this.getCommunicator();
      if (communicator != null) {
        communicator.packCommand(this.getDialogId(), this.getId(), CLASS_ID, isPlay ? FUNC_SET_PLAY : FUNC_SET_STOP);
        // The play flag comes first and is marked as having a following parameter; the recovery
        // flag is last.
        communicator.packByteParam((byte)(isPlay ? 1 : 0), true);
        communicator.packByteParam((byte)(isRecovery ? 1 : 0), false);
        communicator.send();
      }
    }
  }

  public boolean getState() {
    return this.mState;
  }

  public void setProgressImages(Bitmap[] images) {
    this.setProgressImages(images, false);
  }

  /**
   * Each resource id is turned into a bitmap first, so both public overloads share one path; a
   * null array throws NullPointerException at resIds.length.
   */
  public void setProgressImages(int[] resIds) {
    Bitmap[] images = new Bitmap[resIds.length];

    for(int i = 0; i < images.length; ++i) {
      images[i] = this.getBitmap(resIds[i]);
    }

    this.setProgressImages(images, false);
  }
  
  private void setProgressImages(Bitmap[] images, boolean isRecovery) {
    if (images == null) {
      throw new IllegalArgumentException("Bitmap is invalid");
    } else if (images.length > MAX_IMAGE_FRAME) {
      throw new IllegalArgumentException("Frame count can not be over than " + MAX_IMAGE_FRAME);
    } else {
      int length = images.length;
      int[] imageIds = new int[length];
      // The list counts as unchanged only when the count and every id match by position; e.g.
      // three frames already sent with ids 4, 5, 6 and the same three again produce no command.
      boolean isUnchanged = length == this.bitmaps.size();
      for (int i = 0; i < length; ++i) {
        imageIds[i] = (int) this.getBitmapId(images[i]);
        if (this.mImageIds[i] != imageIds[i]) {
          isUnchanged = false;
        }
      }

      int index;
      if (isRecovery || !isUnchanged) {
        this.bitmaps.clear();

        for(index = 0; index < images.length; ++index) {
          this.mImageIds[index] = imageIds[index];
          this.bitmaps.add(images[index]);
        }

        // New frames reset the flag locally without sending stop, so the next play() differs from
        // the stored state and is sent.
        if (this.mState) {
          this.mState = false;
        }

        ScupCommunicator communicator = this.getCommunicator();
        if (communicator != null) {
          communicator.packCommand(this.getDialogId(), this.getId(), CLASS_ID, FUNC_SET_PROGRESS_IMAGES);
          communicator.packIntParam(length, true);
          communicator.packBitmapArrayParam(imageIds, images, false);
          communicator.send();
        }
      }
    }
  }

  @Override
  void onRecovery() {
    super.onRecovery();
    // Read before setProgressImages runs, because that call clears mState; without this copy the
    // forced resend would always be stop.
    boolean state = this.mState;
    int count = this.bitmaps.size();
    if (count != 0) {
      Bitmap[] images = new Bitmap[count];

      for(int i = 0; i < count; ++i) {
        images[i] = this.bitmaps.get(i);
      }

      this.setProgressImages(images, RECOVERY_CALL);
    }

    if (state) {
      this.setState(true, RECOVERY_CALL, RECOVERY_CALL);
    } else {
      this.setState(false, RECOVERY_CALL, RECOVERY_CALL);
    }
  }

  @Override
  int getClassId() {
    return CLASS_ID;
  }
}
