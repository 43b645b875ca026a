package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;

import java.nio.ByteBuffer;

import org.xmlpull.v1.XmlPullParser;

/**
 * This class implements ListBox control.<p>
 * ListBox is a scrolling list of items.<br>
 * Each item of ListBox has 2 states : normal, push.<br>
 * Each item contains another buttons according to button type.<br>
 * There are 7 types of buttons : {@link #ITEM_BUTTON_MORE more} button, {@link #ITEM_BUTTON_CHECK check} button, {@link #ITEM_BUTTON_RADIO radio} button, {@link #ITEM_BUTTON_TEXT text} button, {@link #ITEM_BUTTON_SLIDE slide} button, {@link #ITEM_BUTTON_USER user_defined} button, {@link #ITEM_BUTTON_NONE none}; all of these buttons have 6 kinds of state.<br>
 *
 */
public class ScupListBox extends ScupWidgetBase {
    private static final String TAG = ScupListBox.class.getSimpleName();

    /**
     * Maximum number of item in ListBox.<br>
     */
    public static final int ITEM_MAX = 128;

    /**
     * State of item button.<br>
     * There are 6 possible states : normal, push, disable, select_normal, select_push, select_disable<br>
     * Text color of these states can be changed with {@link ScupListBox#setItemButtonTextColor} method.<br>
     */
    public static final int ITEM_BUTTON_STATE_NORMAL = 0;

    /**
     * Button state push value.<br>
     * An item button is in push state while the user pushes it.<br>
     */
    public static final int ITEM_BUTTON_STATE_PUSH = 1;

    /**
     * Button state disable value.<br>
     * An unselected item button that can not be clicked by the user.<br>
     */
    public static final int ITEM_BUTTON_STATE_DISABLE = 2;

    /**
     * Button state select normal value.<br>
     */
    public static final int ITEM_BUTTON_STATE_SELECT_NORMAL = 3;

    /**
     * Button state select push value.<br>
     * A selected item button which is pushed.<br>
     */
    public static final int ITEM_BUTTON_STATE_SELECT_PUSH = 4;

    /**
     * Button state select disable value.<br>
     * A selected item button that can not be clicked by the user.<br>
     */
    public static final int ITEM_BUTTON_STATE_SELECT_DISABLE = 5;

    /**
     * State maximum value.<br>
     */
    public static final int ITEM_BUTTON_STATE_MAX = 6;

    /**
     * Normal state value.<br>
     * State of an item which is not pushed.<br>
     */
    public static final int ITEM_STATE_NORMAL = 0;

    /**
     * Pushed state value.<br>
     * State of an item which is pushed by user.<br>
     */
    public static final int ITEM_STATE_PUSH = 1;

    /**
     * State maximum value.<br>
     */
    public static final int ITEM_STATE_MAX = 2;

    /**
     * None value.<br>
     * Button will be not shown if this type is set.<br>
     */
    public static final int ITEM_BUTTON_NONE = 0;

    /**
     * Check value.<br>
     */
    public static final int ITEM_BUTTON_CHECK = 1;

    /**
     * Radio value.<br>
     */
    public static final int ITEM_BUTTON_RADIO = 2;

    /**
     * Button more value.<br>
     */
    public static final int ITEM_BUTTON_MORE = 3;

    /**
     * Button text value.<br>
     * Text of this button can be assigned by {@link ScupListBox#setItemButtonText} method.<br>
     */
    public static final int ITEM_BUTTON_TEXT = 4;

    /**
     * Button slide value.<br>
     */
    public static final int ITEM_BUTTON_SLIDE = 5;

    /**
     * Button user value.<br>
     * Images of this button can be set by {@link ScupListBox#setItemButtonImage} method.<br>
     */
    public static final int ITEM_BUTTON_USER = 6;

    /**
     * Maximum value.<br>
     */
    public static final int ITEM_BUTTON_MAX = 7;

    private static final int CLASS_ID = 5;

    //func ID
    private static final int FUNC_ADD_ITEM                = 16;
    private static final int FUNC_INSERT_ITEM             = 17;
    private static final int FUNC_SET_ITEM_ICON           = 18;
    private static final int FUNC_SET_ITEM_MAIN_TEXT      = 19;
    private static final int FUNC_SET_ITEM_MAIN_TEXT_COLOR = 20;
    private static final int FUNC_SET_ITEM_MAIN_TEXT_COLOR_ALL = 21;
    private static final int FUNC_SET_ITEM_SUB_TEXT       = 22;
    private static final int FUNC_SET_ITEM_SUB_TEXT_COLOR = 23;
    private static final int FUNC_SET_ITEM_SUB_TEXT_COLOR_ALL = 24;
    private static final int FUNC_SET_ITEM_ENABLED        = 25;
    private static final int FUNC_SET_ITEM_BUTTON_TYPE    = 26;
    private static final int FUNC_SET_ITEM_BUTTON_TEXT    = 27;
    private static final int FUNC_SET_ITEM_BUTTON_TEXT_COLOR = 28;
    private static final int FUNC_SET_ITEM_BUTTON_TEXT_COLOR_ALL = 29;
    private static final int FUNC_SET_ITEM_BUTTON_TEXT_COLOR_STATE = 30;
    private static final int FUNC_SET_ITEM_BUTTON_SELECTION = 31;
    private static final int FUNC_SET_ITEM_BUTTON_GROUP   = 32;
    private static final int FUNC_SET_ITEM_BUTTON_IMAGE   = 33;
    private static final int FUNC_SET_ITEM_BACKGROUND_IMAGE = 34;
    private static final int FUNC_SET_ITEM_BACKGROUND_IMAGE_ALL = 35;
    private static final int FUNC_SET_ITEM_BACKGROUND_IMAGE_STATE = 36;
    private static final int FUNC_SET_ITEM_BACKGROUND_COLOR = 37;
    private static final int FUNC_SET_ITEM_BACKGROUND_COLOR_ALL = 38;
    private static final int FUNC_SET_ITEM_BACKGROUND_COLOR_STATE = 39;
    private static final int FUNC_SET_ITEM_LISTENER = 40;
    private static final int FUNC_ON_ITEM_CLICK = 41;
    private static final int FUNC_REMOVE_ITEM = 42;
    private static final int FUNC_REMOVE_ITEM_ALL = 43;

    private static final int FUNC_SET_SCROLL_ENABLED = 44;
    private static final int FUNC_SET_ITEM_MAIN_TEXT_SIZE_ALL = 45;
    private static final int FUNC_SET_ITEM_SUB_TEXT_SIZE_ALL = 46;

    private static final int FUNC_SET_ITEM_BUTTON_ENABLED = 47;
    private static final int FUNC_SET_ITEM_BUTTON_STATE_LISTENER = 48;
    private static final int FUNC_SET_ITEM_MAIN_TEXT_SIZE_ALL_PERCENT = 49;
    private static final int FUNC_SET_ITEM_SUB_TEXT_SIZE_ALL_PERCENT = 50;
    private static final int FUNC_SET_SCROLL_POSITION = 51;

    /* SYNC */
    private static final int RECV_SYNC_DATA_BUTTON_STATE = 3;
    private static final int RECV_SYNC_DATA_SCROLL_POS = 4;

    private ItemClickListener mItemClickListener = null;
    private ItemButtonStateChangeListener mItemButtonStateListener = null;

    private ItemButtonStateChangeListener mDefaultItemButtonStateListener = new ItemButtonStateChangeListener() {
        @Override
        public void onStateChange(ScupListBox view, int itemId, int buttonId, boolean selected) {
        }
    };

    private static class ItemData {
        int mainTextColor = 0xFFFFFFFF;
        int subTextColor = 0xFF888888;
        boolean enable = true;
        int buttonType = ITEM_BUTTON_NONE;
        String mainText = null;
        String subText = null;
        String buttonText = null;
        boolean selected = false;
        int groupId = -1;
        boolean buttonEnabled = true;
    }

    private final SparseArray<ItemData> mItemMapById = new SparseArray<ItemData>();

    private float mItemMainTextSize = 9.8688f;

    private float mItemSubTextSize = 5.921f;

    private final long mItemStateBgImageId[] = new long[ITEM_STATE_MAX];

    private final Bitmap mItemStateBgImage[] = new Bitmap[ITEM_STATE_MAX];

    private final SparseArray<Bitmap[]> mItemButtonImage = new SparseArray<Bitmap[]>();

    private final SparseArray<Bitmap> mItemIconImage = new SparseArray<Bitmap>();

    private float mScrollPosition = 0;

    private int mItemMainTextColor = 0xFFFFFFFF;

    private int mItemSubTextColor = 0xFF888888;

    private final int mItemBgColor[] = new int[ITEM_STATE_MAX];

    private final int mItemButtonTextColor[] = new int[ITEM_BUTTON_STATE_MAX];

    /**
     * Constructs a {@code ScupListBox}.<p>
     * The {@code parent} is the nearest {@link ScupContainer} in which this {@code ScupListBox} is contained.<br>
     * If a {@link ScupContainer} doesn't exist in current dialog, use {@link #ScupListBox(ScupDialog)}.<p>
     *
     * @param parent Parent container which will contain this control. May be null.
     *
     */
    public ScupListBox(ScupDialog dialog, ScupContainer parent) {
        super(dialog, parent, CLASS_ID);

        mItemBgColor[ITEM_STATE_NORMAL] = 0xFF000000;
        mItemBgColor[ITEM_STATE_PUSH] = 0xFF3E3B39;

        for (int i = 0; i < mItemButtonTextColor.length; ++i) {
            mItemButtonTextColor[i] = 0xFFFFFFFF;
        }

        if (this.getDeviceVersionCode() <= 1) {
            setDefaultListener();
        }

        setItemMainTextSize(8.7212f);
        setItemSubTextSize(8.2894f);

        super.setBackgroundColorValue(Color.TRANSPARENT);
    }

    /**
     * Constructor
     * for root container default ScupContainer
     */
    public ScupListBox(ScupDialog dialog) {
        this(dialog, (ScupContainer) null);
    }

    /**
     * Constructor
     * for root container default ScupContainer
     */
    public ScupListBox(ScupDialog dialog, ScupListBox c) {
        this(dialog);
        copy(c);
    }

    /**
     * Constructor
     */
    public ScupListBox(ScupDialog dialog, ScupContainer parent, ScupListBox c) {
        this(dialog, parent);
        copy(c);
    }

    /**
     * This method is not meant to be called manually.<br>
     * Releases the background images and the default listener held by this control.<br>
     */
    public void destroy() {
        /* release resource */
        for (int i = 0; i < mItemStateBgImageId.length; ++i) {
            mItemStateBgImage[i] = null;
        }
        mDefaultItemButtonStateListener = null;
        super.destroy();
    }

    /**
     * Adds a new item to the list.
     *
     * @param id The new item ID.<p>
     *           This id can be used for retrieve item's related details.
     * @param mainText The new caption for the item.
     *
     * @exception IllegalArgumentException When {@code id} is negative, {@code mainText} is null or {@code id} is already used.
     * @exception IllegalArgumentException When the total number of items is beyond {@link #ITEM_MAX}.
     */
    public void addItem(int id, String mainText) {
        addItem(id, mainText, false);
    }

    private void addItem(int id, String mainText, boolean isReplace) {
        // check the item count
        if (mItemMapById.size() >= ITEM_MAX && isReplace == false) {
            throw new IllegalArgumentException("total item count can not be over than " + ITEM_MAX);
        }

        if (mainText == null) {
            throw new IllegalArgumentException("mainText can not be null");
        }

        if (id < 0) {
            throw new IllegalArgumentException("id can not be negative");
        }

        // validate duplicated ID
        if (isReplace == false) {
            ItemData data = mItemMapById.get(id);
            if (data != null) {
                throw new IllegalArgumentException("The Duplicated item ID");
            }
        }

        ItemData newData = mItemMapById.get(id);
        if (isReplace || newData == null) {
            // add to map
            if (newData == null) {
                newData = new ItemData();
                newData.mainText = mainText;
                mItemMapById.put(id, newData);
            }

            /* encode arguments */
            ScupCommunicator com = getCommunicator();

            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_ADD_ITEM);
                com.packIntParam(id, true);
                com.packStringParam(mainText, false);
                com.send();
            }
        }
    }

    /**
     * Inserts a new item to the list.
     *
     * @param index index to insert a new item
     * @param id The new item ID.<p>
     *           This id can be used for retrieve item's related details.
     * @param mainText The new caption for the item.
     *
     * @exception IllegalArgumentException When {@code index} or {@code id} is negative, {@code mainText} is null or {@code id} is already used.
     * @exception IllegalArgumentException When the total number of items is beyond {@link #ITEM_MAX}.
     * @exception IndexOutOfBoundsException When {@code index} is over than the number of total item.
     */
    public void insertItem(int index, int id, String mainText) {
        if (mItemMapById.size() >= ITEM_MAX) {
            throw new IllegalArgumentException("total item count can not be over than " + ITEM_MAX);
        }

        if (index < 0) {
            throw new IllegalArgumentException("index can not be negative");
        }

        if (index > mItemMapById.size()) {
            throw new IndexOutOfBoundsException("index can not be over than number of total item.");
        }

        if (id < 0) {
            throw new IllegalArgumentException("id can not be negative");
        }

        if (mainText == null) {
            throw new IllegalArgumentException("mainText can not be null");
        }

        // validate duplicated ID
        {
            ItemData data = mItemMapById.get(id);
            if (data != null) {
                throw new IllegalArgumentException("The Duplicated item ID");
            }
        }

        ItemData newData = mItemMapById.get(id);
        if (newData == null) {
            // add to map
            newData = new ItemData();
            newData.mainText = mainText;
            mItemMapById.put(id, newData);

            /* encode arguments */
            ScupCommunicator com = getCommunicator();

            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_INSERT_ITEM);
                com.packIntParam(index, true);
                com.packIntParam(id, true);
                com.packStringParam(mainText, false);
                com.send();
            }
        }
    }

    /**
     * Sets the image for given item.
     *
     * @param itemId Item ID to set image.
     * @param icon A Bitmap image data to be displayed as an item's image.
     * @exception IllegalArgumentException When {@code itemId} is not valid
     */
    public void setItemIcon(int itemId, Bitmap icon) {
        setItemIcon(itemId, icon, false);
    }

    private void setItemIcon(int itemId, Bitmap icon, boolean isReplace) {
        ItemData data = mItemMapById.get(itemId);

        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item ID");
        }

        Bitmap oldIcon = mItemIconImage.get(itemId);
        if (oldIcon == null) {
            mItemIconImage.put(itemId, null);
        }

        // get image ID
        long bmID = getBitmapId(icon);
        if (oldIcon != icon || isReplace) {
            mItemIconImage.put(itemId, icon);

            /* encode arguments */
            ScupCommunicator com = getCommunicator();

            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_ICON);
                com.packIntParam(itemId, true);
                com.packBitmapParam(bmID, icon, false);
                com.send();
            }
        }
    }

    /**
     * Sets the image for given item.
     *
     * @param itemId Item ID to set image.
     * @param iconResourceID A resource ID to be displayed as an item's image.
     */
    public void setItemIcon(int itemId, int iconResourceID) {
        setItemIcon(itemId, getBitmap(iconResourceID));
    }

    /**
     * Sets the main text for given item.
     *
     * @param itemId Item ID to set main text.
     * @param stringResourceID A resource ID to be displayed as an item's main text.
     */
    public void setItemMainText(int itemId, int stringResourceID) {
        setItemMainText(itemId, getString(stringResourceID));
    }

    /**
     * Sets the main text for given item.
     *
     * @param itemId Item ID to set main text.
     * @param mainText The item main text.
     * @exception IllegalArgumentException When {@code itemId} is not valid
     * @exception IllegalArgumentException When {@code mainText} is null.
     */
    public void setItemMainText(int itemId, String mainText) {
        setItemMainText(itemId, mainText, false);
    }

    private void setItemMainText(int itemId, String mainText, boolean isReplace) {
        ItemData data = mItemMapById.get(itemId);

        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item id");
        }

        // throw an exception if mainText is null.
        if (mainText == null) {
            throw new IllegalArgumentException("mainText can not be null");
        }

        // compare with local value.
        if (data.mainText == null
                || (data.mainText != null && (isReplace || data.mainText.compareTo(mainText) != 0))) {
            data.mainText = mainText;

            /* encode arguments */
            ScupCommunicator com = getCommunicator();

            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_MAIN_TEXT);
                com.packIntParam(itemId, true);
                com.packStringParam(mainText, false);
                com.send();
            }
        }
    }

    public String getItemMainText(int itemId) {
        ItemData data = mItemMapById.get(itemId);
        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item id");
        }

        return data.mainText;
    }

    /**
     * Sets text color of the main text of all item.
     *
     * @param textColor main text color value
     *
     */
    public void setItemMainTextColor(int textColor) {
        setItemMainTextColor(textColor, false);
    }

    private void setItemMainTextColor(int textColor, boolean isReplace) {
        if (mItemMainTextColor != textColor || isReplace) {
            mItemMainTextColor = textColor;
            /* encode arguments */
            ScupCommunicator com = getCommunicator();

            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_MAIN_TEXT_COLOR_ALL);
                com.packIntParam(mItemMainTextColor, false);
                com.send();
            }
        }
    }

    public int getItemMainTextColor() {
        return mItemMainTextColor;
    }

    /**
     * Sets the sub text for given item.
     *
     * @param itemId Item ID to set sub text
     * @param stringResourceID A resource ID to be displayed as an item's sub text.
     */
    public void setItemSubText(int itemId, int stringResourceID) {
        setItemSubText(itemId, getString(stringResourceID));
    }

    /**
     * Sets the sub text for given item.
     *
     * @param itemId Item ID to set sub text
     * @param subText The item sub text.
     * @exception IllegalArgumentException When {@code itemId} is not valid
     * @exception IllegalArgumentException When {@code subText} is null.
     */
    public void setItemSubText(int itemId, String subText) {
        setItemSubText(itemId, subText, false);
    }

    private void setItemSubText(int itemId, String subText, boolean isReplace) {
        ItemData data = mItemMapById.get(itemId);

        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item id");
        }

        // throw an exception if subText is null.
        if (subText == null) {
            throw new IllegalArgumentException("subText can not be null");
        }

        // compare with local value.
        if (data.subText == null
                || (data.subText != null && (isReplace || data.subText.compareTo(subText) != 0))) {
            data.subText = subText;
            /* encode arguments */
            ScupCommunicator com = getCommunicator();

            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_SUB_TEXT);
                com.packIntParam(itemId, true);
                com.packStringParam(subText, false);
                com.send();
            }
        }
    }

    /**
     * Return the sub text for given item.
     *
     * @param itemId Item ID
     */
    public String getItemSubText(int itemId) {
        ItemData data = mItemMapById.get(itemId);
        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item id");
        }

        return data.subText;
    }

    /**
     * Sets text color of the sub text of all item.
     *
     * @param textColor sub text color value
     *
     */
    public void setItemSubTextColor(int textColor) {
        setItemSubTextColor(textColor, false);
    }

    private void setItemSubTextColor(int textColor, boolean isReplace) {
        if (mItemSubTextColor != textColor || isReplace) {
            mItemSubTextColor = textColor;

            /* encode arguments */
            ScupCommunicator com = getCommunicator();

            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_SUB_TEXT_COLOR_ALL);
                com.packIntParam(textColor, false);
                com.send();
            }
        }
    }

    public int getItemSubTextColor() {
        return mItemSubTextColor;
    }

    /**
     * Sets the enable flag for given item.
     *
     * If not call this method, the default value for an item is true for each item when it is added.
     * @param itemId Item ID
     * @param enable whether the item will act or ignore the user action.
     * @exception IllegalArgumentException When {@code itemId} is not valid
     */
    public void setItemEnabled(int itemId, boolean enable) {
        setItemEnabled(itemId, enable, false);
    }

    private void setItemEnabled(int itemId, boolean enable, boolean isReplace) {
        ItemData data = mItemMapById.get(itemId);

        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item id");
        }

        // compare with local value.
        if (data != null && (isReplace || data.enable != enable)) {
            data.enable = enable;

            /* encode arguments */
            ScupCommunicator com = getCommunicator();

            if (com != null) {
                byte enableAsByteType = (byte) (enable ? 1 : 0);
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_ENABLED);
                com.packIntParam(itemId, true);
                com.packByteParam(enableAsByteType, false);
                com.send();
            }
        }
    }

    /**
     * Return the enable flag for given item.
     *
     * @param itemId Item ID
     * @return whether the item will act or ignore the user action.
     * @exception IllegalArgumentException When {@code itemId} is not valid
     */
    public boolean isItemEnabled(int itemId) {
        ItemData data = mItemMapById.get(itemId);

        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item id");
        }

        return data.enable;
    }

    /**
     * Sets the button type for given item.<p>
     *
     * @param itemId      Item ID
     * @param buttonType  The type of button.
     * @exception IllegalArgumentException When {@code itemId} is not valid or {@code buttonType} is not valid
     */
    public void setItemButtonType(int itemId, int buttonType) {
        setItemButtonType(itemId, buttonType, false);
    }

    private void setItemButtonType(int itemId, int buttonType, boolean isReplace) {
        ItemData data = mItemMapById.get(itemId);

        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item id");
        }

        if (buttonType < ITEM_BUTTON_NONE || buttonType >= ITEM_BUTTON_MAX) {
            throw new IllegalArgumentException("type is invalid");
        }

        // compare with local value.
        if (data != null && (isReplace || data.buttonType != buttonType)) {
            data.buttonType = buttonType;

            /* encode arguments */
            ScupCommunicator com = getCommunicator();

            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_BUTTON_TYPE);
                com.packIntParam(itemId, true);
                byte typeAsByteType = (byte) buttonType;
                com.packByteParam(typeAsByteType, false);
                com.send();
            }
        }
    }

    /**
     * Return the button type for given item.
     *
     * @param itemId  Item ID
     * @exception IllegalArgumentException When {@code itemId} is not valid
     */
    public int getItemButtonType(int itemId) {
        ItemData data = mItemMapById.get(itemId);
        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item id");
        }

        return data.buttonType;
    }

    /**
     * Sets the button text for given item. The button type of the item is set to {@code ITEM_BUTTON_TEXT}.
     *
     * @param itemId Item ID
     * @param stringResourceID A resource ID to be displayed as an item's button text.
     */
    public void setItemButtonText(int itemId, int stringResourceID) {
        setItemButtonText(itemId, getString(stringResourceID));
    }

    /**
     * Sets the button text for given item. The button type of the item is set to {@code ITEM_BUTTON_TEXT}.
     *
     * @param itemId Item ID
     * @param caption The item button caption.
     * @exception IllegalArgumentException When {@code itemId} is not valid
     */
    public void setItemButtonText(int itemId, String caption) {
        setItemButtonText(itemId, caption, false);
    }

    private void setItemButtonText(int itemId, String caption, boolean isReplace) {
        ItemData data = mItemMapById.get(itemId);
        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item id");
        }

        if (caption == null && data.buttonText == null) {
            return;
        }

        setItemButtonType(itemId, ITEM_BUTTON_TEXT);

        if (data.buttonText == null
                || (data.buttonText != null && (isReplace || !data.buttonText.equals(caption)))) {
            data.buttonText = caption;

            /* encode arguments */
            ScupCommunicator com = getCommunicator();

            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_BUTTON_TEXT);
                com.packIntParam(itemId, true);
                com.packStringParam(caption == null ? "" : caption, false);
                com.send();
            }
        }
    }

    /**
     * Return the button text for given item.
     *
     * @param itemId  Item ID
     * @exception IllegalArgumentException When {@code itemId} is not valid
     */
    public String getItemButtonText(int itemId) {
        ItemData data = mItemMapById.get(itemId);

        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item id");
        }

        return data.buttonText;
    }

    /**
     * Sets the button text color for all item and all button states.
     *
     * @param textColor The color for items button text.
     */
    public void setItemButtonTextColor(int textColor) {
        setItemButtonTextColor(new int[] {
                textColor, textColor, textColor, textColor, textColor, textColor
        }, false);
    }

    /**
     * Sets the button text color value for all item.
     *
     * @param textColor The color for items button text. Color order is normal, push, disable, select_normal, select_push, select_disable
     * @exception IllegalArgumentException When {@code textColor} is null or its size is not 6
     */
    public void setItemButtonTextColor(int[] textColor) {
        setItemButtonTextColor(textColor, false);
    }

    @SuppressWarnings("unused")
    private void setItemButtonTextColor(int[] textColor, boolean isReplace) {
        if (textColor == null || (textColor != null && textColor.length != mItemButtonTextColor.length)) {
            throw new IllegalArgumentException("Array size of color must be "
                    + mItemButtonTextColor.length);
        }

        boolean compareResult = true;

        // compare with local value.
        for (int i = 0; i < mItemButtonTextColor.length; ++i) {
            if (mItemButtonTextColor[i] != textColor[i]) compareResult = false;
            mItemButtonTextColor[i] = textColor[i];
        }

        if (compareResult == false || isReplace) {
            /* encode arguments */
            ScupCommunicator com = getCommunicator();

            if (com != null) {
                com.packCommand(getDialogId(),
                        getId(),
                        CLASS_ID,
                        FUNC_SET_ITEM_BUTTON_TEXT_COLOR_STATE);
                com.packIntArrayParam(textColor, false);

                com.send();
            }
        }
    }

    public int[] getItemButtonTextColor() {
        return mItemButtonTextColor;
    }

    /**
     * Sets the selected flag for given item.
     *
     * If the item belongs to a button group, the other items of the group are unselected.<br>
     * If not call this method, the default value for an item is false for each item when it is added.
     * @param itemId Item ID
     * @param selected whether the item will be marked as selected item or not.
     * @exception IllegalArgumentException When {@code itemId} is not valid
     */
    public void setItemButtonSelected(int itemId, boolean selected) {
        setItemButtonSelected(itemId, selected, false);
    }

    private void setItemButtonSelected(int itemId, boolean selected, boolean isReplace) {
        ItemData data = mItemMapById.get(itemId);

        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item id");
        }

        // always set after local object value
        data.selected = selected;

        // unselect the other items of the same group
        if (isReplace == false && data.groupId != -1 && selected) {
            int grpId = data.groupId;

            for (int i = 0; i < mItemMapById.size(); i++) {
                ItemData tdata = mItemMapById.valueAt(i);
                if (tdata != null && tdata != data && tdata.groupId == grpId) {
                    tdata.selected = false;
                }
            }
        }

        /* encode arguments */
        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_BUTTON_SELECTION);
            com.packIntParam(itemId, true);

            byte selectedAsByteType = (byte) (selected ? 1 : 0);
            com.packByteParam(selectedAsByteType, false);
            com.send();
        }

    }

    /**
     * Return the selected flag for given item.
     *
     * @param itemId Item ID
     * @return whether the item is selected item or not.
     * @exception IllegalArgumentException When {@code itemId} is not valid
     */
    public boolean isItemButtonSelected(int itemId) {
        ItemData data = mItemMapById.get(itemId);
        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item id");
        }

        return data.selected;
    }

    /**
     * Sets the enable flag for given item button
     *
     * @param itemId  Item ID
     * @param enabled  whether the button of the item will be clicked or not
     * @exception IllegalArgumentException When {@code itemId} is not valid
     */
    public void setItemButtonEnabled(int itemId, boolean enabled) {
        setItemButtonEnabled(itemId, enabled, false);
    }

    private void setItemButtonEnabled(int itemId, boolean enabled, boolean isReplace) {
        ItemData data = mItemMapById.get(itemId);

        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item id");
        }

        if (data.buttonEnabled != enabled || isReplace) {
            data.buttonEnabled = enabled;

            /* encode arguments */
            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_BUTTON_ENABLED);
                com.packIntParam(itemId, true);
                byte isEnabledAsByteType = (byte) (enabled ? 1 : 0);
                com.packByteParam(isEnabledAsByteType, false);
                com.send();
            }
        }
    }

    /**
     * Return the enable flag for given item button
     *
     * @param itemId  Item ID
     * @return whether the button of the item will be clicked or not
     * @exception IllegalArgumentException When {@code itemId} is not valid
     */
    public boolean isItemButtonEnabled(int itemId) {
        ItemData data = mItemMapById.get(itemId);
        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item id");
        }

        return data.buttonEnabled;
    }

    /**
     * Sets the group index for given item.
     *
     * Group index can be a -1 for invalid group or non-negative integer value.<br>
     * Default group index value is -1.
     *
     * @param itemId  Item ID
     * @param groupId  group index
     * @exception IllegalArgumentException When {@code itemId} is not valid
     */
    public void setItemButtonGroup(int itemId, int groupId) {
        setItemButtonGroup(itemId, groupId, false);
    }

    private void setItemButtonGroup(int itemId, int groupId, boolean isReplace) {
        ItemData data = mItemMapById.get(itemId);

        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item id");
        }

        if (data.groupId != groupId || isReplace) {
            data.groupId = groupId;

            /* encode arguments */
            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_BUTTON_GROUP);
                com.packIntParam(itemId, true);
                com.packIntParam(groupId, false);
                com.send();
            }
        }
    }

    /**
     * Return its group index for given item.
     *
     * Group index can be a -1 for invalid group or non-negative integer value means group index.
     *
     * @param itemId  Item ID
     * @exception IllegalArgumentException When {@code itemId} is not valid
     */
    public int getItemButtonGroup(int itemId) {
        ItemData data = mItemMapById.get(itemId);
        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item id");
        }

        return data.groupId;
    }

    /**
     * Set image of element button. The button type of the item is set to {@code ITEM_BUTTON_USER}.
     *
     * @param itemId  Item ID
     * @param bgRes
     * <table>
     * <tr>
     *      <td align="left">{@code bgRes[ITEM_BUTTON_STATE_NORMAL]} : Normal button image</td>
     * </tr>
     * <tr>
     *      <td align="left">{@code bgRes[ITEM_BUTTON_STATE_PUSH]} : Button image when pushed</td>
     * </tr>
     * <tr>
     *      <td align="left">{@code bgRes[ITEM_BUTTON_STATE_DISABLE]} : Button image when disabled with unselected state</td>
     * </tr>
     * <tr>
     *      <td align="left">{@code bgRes[ITEM_BUTTON_STATE_SELECT_NORMAL]} : Button image when normal with selected state</td>
     * </tr>
     * <tr>
     *      <td align="left">{@code bgRes[ITEM_BUTTON_STATE_SELECT_PUSH]} : Button image when pushed with selected state</td>
     * </tr>
     * <tr>
     *      <td align="left">{@code bgRes[ITEM_BUTTON_STATE_SELECT_DISABLE]} : Button image when disabled with selected state</td>
     * </tr>
     * </table>
     * @exception IllegalArgumentException When {@code itemId} is not valid, {@code bgRes} is null or length of {@code bgRes} is not {@link #ITEM_BUTTON_STATE_MAX}
     */
    public void setItemButtonImage(int itemId, Bitmap[] bgRes) {
        setItemButtonImage(itemId, bgRes, false);
    }

    private void setItemButtonImage(int itemId, Bitmap[] bgRes, boolean isReplace) {
        if (bgRes == null || (bgRes != null && bgRes.length != ITEM_BUTTON_STATE_MAX)) {
            throw new IllegalArgumentException("Array size of bitmap must be "
                    + ITEM_BUTTON_STATE_MAX);
        }

        ItemData data = mItemMapById.get(itemId);
        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item id");
        }

        // set button type to user
        setItemButtonType(itemId, ScupListBox.ITEM_BUTTON_USER);

        Bitmap[] currentImages = mItemButtonImage.get(itemId);
        if (currentImages == null) {
            // Initialize bitmap array
            currentImages = new Bitmap[ScupListBox.ITEM_BUTTON_STATE_MAX];
            for (int i = 0; i < ScupListBox.ITEM_BUTTON_STATE_MAX; ++i) {
                currentImages[i] = null;
            }
            mItemButtonImage.put(itemId, currentImages);
        }

        // get image ID & make sure that image should be put into mBitmapMap
        int size = bgRes.length;
        int[] bgResID = new int[size];
        boolean compareResult = true;

        for (int i = 0; i < size; ++i) {
            bgResID[i] = (int) getBitmapId(bgRes[i]);

            if (currentImages[i] == null
                    || (currentImages[i] != null && !currentImages[i].sameAs(bgRes[i])))
                compareResult = false;
        }

        if (compareResult == false || isReplace) {
            for (int i = 0; i < size; ++i) {
                currentImages[i] = bgRes[i];
            }

            mItemButtonImage.put(itemId, currentImages);

            /* encode arguments */
            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_BUTTON_IMAGE);
                com.packIntParam(itemId, true);
                com.packBitmapArrayParam(bgResID, bgRes, false);
                com.send();
            }
        }
    }

    /**
     * Set item button's image to item, based on item's button state.
     *
     * @param itemId  Item ID
     * @param bgRes
     * <table>
     * <tr>
     *      <td align="left">{@code bgRes[ITEM_BUTTON_STATE_NORMAL]} : Button resource when normal</td>
     * </tr>
     * <tr>
     *      <td align="left">{@code bgRes[ITEM_BUTTON_STATE_PUSH]} : Button resource, when pushed</td>
     * </tr>
     * <tr>
     *      <td align="left">{@code bgRes[ITEM_BUTTON_STATE_DISABLE]} : when disabled with unselected state</td>
     * </tr>
     * <tr>
     *      <td align="left">{@code bgRes[ITEM_BUTTON_STATE_SELECT_NORMAL]} : when normal with selected state</td>
     * </tr>
     * <tr>
     *      <td align="left">{@code bgRes[ITEM_BUTTON_STATE_SELECT_PUSH]} : when pushed with selected state</td>
     * </tr>
     * <tr>
     *      <td align="left">{@code bgRes[ITEM_BUTTON_STATE_SELECT_DISABLE]} : when disabled with selected state</td>
     * </tr>
     * </table>
     *
     * @exception IllegalArgumentException When {@code itemId} is not valid, {@code bgRes} is null or length of {@code bgRes} is not {@link #ITEM_BUTTON_STATE_MAX}
     */
    public void setItemButtonImage(int itemId, int[] bgRes) {
        if (bgRes == null || (bgRes != null && bgRes.length != ITEM_BUTTON_STATE_MAX)) {
            throw new IllegalArgumentException("Array size of bitmap must be "
                    + ITEM_BUTTON_STATE_MAX);
        }

        int size = bgRes.length;
        Bitmap[] selectedBitmap = new Bitmap[size];

        for (int i = 0; i < size; i++) {
            selectedBitmap[i] = getBitmap(bgRes[i]);
        }

        setItemButtonImage(itemId, selectedBitmap);
    }

    /**
     * Sets the same background image of item for all item states.
     *
     * @param res background resource
     */
    public void setItemBackgroundImage(Bitmap res) {
        setItemBackgroundImage(res, false);
    }

    @SuppressWarnings("unused")
    private void setItemBackgroundImage(Bitmap res, boolean isReplace) {
        setItemBackgroundImage(new Bitmap[] {
                res, res
        }, isReplace);
    }

    /**
     * Sets the background image of item, based on item's state.
     *
     * @param bgImage
     * <table>
     * <tr>
     *      <td align="left">{@code bgImage[ITEM_STATE_NORMAL]} : normal background image</td>
     * </tr>
     * <tr>
     *      <td align="left">{@code bgImage[ITEM_STATE_PUSH]} : pushed background image</td>
     * </tr>
     * </table>
     *
     */
    public void setItemBackgroundImage(Bitmap[] bgImage) {
        setItemBackgroundImage(bgImage, false);
    }

    private void setItemBackgroundImage(Bitmap[] bgImage, boolean isReplace) {
        if (bgImage == null || (bgImage != null && bgImage.length != ITEM_STATE_MAX)) {
            throw new IllegalArgumentException("Array size of bitmap must be " + ITEM_STATE_MAX);
        }

        int[] bgImageID = new int[bgImage.length];
        boolean compareResult = true;

        // get image ID & make sure that image should be put into mBitmapMap
        for (int i = 0; i < bgImageID.length; ++i) {
            bgImageID[i] = (int) getBitmapId(bgImage[i]);
            if (mItemStateBgImageId[i] != bgImageID[i]) compareResult = false;
        }

        if (isReplace || compareResult == false) {
            for (int i = 0; i < bgImageID.length; ++i) {
                mItemStateBgImageId[i] = bgImageID[i];
                mItemStateBgImage[i] = bgImage[i];
            }

            /* encode arguments */
            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_BACKGROUND_IMAGE_STATE);
                com.packBitmapArrayParam(bgImageID, bgImage, false);
                com.send();
            }
        }
    }

    /**
     * Set background image of item
     *
     * @param resourceID A resource ID to be displayed as an item's background image.
     */
    public void setItemBackgroundImage(int resourceID) {
        setItemBackgroundImage(getBitmap(resourceID));
    }

    /**
     * Set the background image of item, based on item's state.
     *
     * @param bgImage resource ID array
     * <table>
     * <tr>
     *      <td align="left">{@code id[ITEM_STATE_NORMAL]} : Item's image when normal</td>
     * </tr>
     * <tr>
     *      <td align="left">{@code id[ITEM_STATE_PUSH]} : Item's image when pushed</td>
     * </tr>
     * </table>
     */
    public void setItemBackgroundImage(int[] bgImage) {
        if (bgImage == null || (bgImage != null && bgImage.length != ITEM_STATE_MAX)) {
            throw new IllegalArgumentException("Array size of bitmap must be " + ITEM_STATE_MAX);
        }

        int size = bgImage.length;
        Bitmap[] selectedBitmap = new Bitmap[size];

        for (int i = 0; i < size; i++) {
            selectedBitmap[i] = getBitmap(bgImage[i]);
        }

        setItemBackgroundImage(selectedBitmap);
    }

    /**
     * Sets the base color of item.
     *
     * Default value is black color of RGB(0, 0, 0) for normal state and RGB(62, 59, 57) for pushed state.
     *
     * @param baseColor base color value.
     */
    public void setItemBackgroundColor(int baseColor) {
        mItemBgColor[ITEM_STATE_NORMAL] = mItemBgColor[ITEM_STATE_PUSH] = baseColor;
        /* encode arguments */
        ScupCommunicator com = getCommunicator();

        if (com != null) {
            com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_BACKGROUND_COLOR_ALL);
            com.packIntParam(baseColor, false);
            com.send();
        }
    }

    /**
     * Sets the base color of item.
     *
     * Default value is black color of RGB(0, 0, 0) for normal state and RGB(62, 59, 57) for pushed state.
     *
     * @param baseColor base color value.
     * @exception IllegalArgumentException When size of {@code baseColor} is not 2
     */
    public void setItemBackgroundColor(int[] baseColor) {
        if (baseColor == null || (baseColor != null && baseColor.length != ITEM_STATE_MAX)) {
            throw new IllegalArgumentException("Array size of color must be " + ITEM_STATE_MAX);
        }

        mItemBgColor[ITEM_STATE_NORMAL] = baseColor[ITEM_STATE_NORMAL];
        mItemBgColor[ITEM_STATE_PUSH] = baseColor[ITEM_STATE_PUSH];

        /* encode arguments */
        ScupCommunicator com = getCommunicator();

        if (com != null) {
            com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_BACKGROUND_COLOR_STATE);
            com.packIntArrayParam(baseColor, false);
            com.send();
        }
    }

    /**
     * Sets the ListBox's Item Click Listener
     *
     * Click listener is launched when the item is touched by user.<br>
     * Parameter selected indicates selected or unselected state of item button.<p>
     *
     * @param l ItemClickListener, specifies the listener to be called when the item is touched by user.
     */
    public void setItemClickListener(ItemClickListener l) {
        mItemClickListener = l;

        /* encode arguments */
        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_LISTENER);
            com.packIntParam(l != null ? l.hashCode() : 0, false);
            com.send();
        }
    }

    /**
     * The listener interface for receiving item clicks.
     * @see ItemClickListener#onClick
     */
    public interface ItemClickListener {
        /**
         * Called when an item in a list of ScupListBox is clicked.
         *
         * @param lb The reference of ScupListBox.
         * @param itemId Indicate clicked item id.
         * @param buttonId Indicate clicked button.
         * @param selected selected state of the item button.
         */
        void onClick(ScupListBox lb, int itemId, int buttonId, boolean selected);
    }

    /**
     * The listener interface for receiving item button's state change.
     * @see ItemButtonStateChangeListener#onStateChange
     */
    public interface ItemButtonStateChangeListener {
        /**
         * Called when the button of the item in a list of ScupListBox has their state changed.
         *
         * @param lb The reference of ScupListBox.
         * @param itemId Indicate changed item id.
         * @param buttonState State value of item button. There are 6 possible states : normal, push, disable, select_normal, select_push, select_disable.
         * @param selected selected state when the button pushed.
         *
         */
        void onStateChange(ScupListBox lb, int itemId, int buttonState, boolean selected);
    }

    /**
     * Sets the listener for receiving item button's state change.
     * @see ItemButtonStateChangeListener#onStateChange
     */
    public void setItemButtonStateChangeListener(ItemButtonStateChangeListener l) {
        if (getDeviceVersionCode() <= 1) {
            mItemButtonStateListener = l;
        } else {
            mItemButtonStateListener = l;
            /* encode arguments */
            ScupCommunicator com = getCommunicator();

            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_BUTTON_STATE_LISTENER);
                com.packIntParam(l != null ? l.hashCode() : 0, false);
                com.send();
            }
        }
    }

    private void setDefaultListener() {
        /* encode arguments */
        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_BUTTON_STATE_LISTENER);
            com.packIntParam((mDefaultItemButtonStateListener != null) ? mDefaultItemButtonStateListener.hashCode() : 0,
                    false);
            com.send();
        }
    }

    public void removeItem(int id) {
        // check if ID exists
        ItemData data = mItemMapById.get(id);

        // throw an exception if itemId is invalid.
        if (data == null) {
            throw new IllegalArgumentException("Invalid item ID");
        }

        // remove
        mItemMapById.remove(id);
        mItemIconImage.remove(id);
        mItemButtonImage.remove(id);

        /* encode arguments */
        ScupCommunicator com = getCommunicator();

        if (com != null) {
            com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_REMOVE_ITEM);
            com.packIntParam(id, false);

            com.send();
        }
    }

    /**
     * Removes all items in the list.
     */
    public void removeItemAll() {
        mItemMapById.clear();
        mItemIconImage.clear();
        mItemButtonImage.clear();
        /* encode arguments */
        ScupCommunicator com = getCommunicator();

        if (com != null) {
            com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_REMOVE_ITEM_ALL);
            com.packVoidParam();

            com.send();
        }

    }

    /**
     * Sets the item's main text font size of all ListBox elements.<br>
     *
     * size range is greater than 0 and up to 70.<p>
     *
     * @param sizePercent item's main text size.
     */
    public void setItemMainTextSize(float sizePercent) {
        setItemMainTextSize(sizePercent, false);
    }

    private void setItemMainTextSize(float sizePercent, boolean isReplace) {
        if (sizePercent <= 0 || sizePercent > TEXT_SIZE_MAX) {
            throw new IllegalArgumentException("size should be more than 0 ~ "
                    + "ScupWidgetBase.TEXT_SIZE_MAX value.");
        }

        // And compare with default value.
        if (isReplace || mItemMainTextSize != sizePercent) {
            mItemMainTextSize = sizePercent;

            /* encode arguments */
            ScupCommunicator com = getCommunicator();

            if (com != null) {
                // older devices take screen points, newer ones take percent
                if (getDeviceVersionCode() < 2) {
                    com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_MAIN_TEXT_SIZE_ALL);
                    com.packFloatParam(percent2ScreenPoint(mItemMainTextSize), false);
                } else {
                    com.packCommand(getDialogId(),
                            getId(),
                            CLASS_ID,
                            FUNC_SET_ITEM_MAIN_TEXT_SIZE_ALL_PERCENT);
                    com.packFloatParam(mItemMainTextSize, false);
                }
                com.send();
            }
        }
    }

    public float getItemMainTextSize() {
        return mItemMainTextSize;
    }

    /**
     * Sets item's sub text font size of all ListBox elements.<br>
     *
     * size range is greater than 0 and up to 70.
     *
     * @param sizePercent item's sub text size.
     *
     */
    public void setItemSubTextSize(float sizePercent) {
        setItemSubTextSize(sizePercent, false);
    }

    private void setItemSubTextSize(float sizePercent, boolean isReplace) {
        if (sizePercent <= 0 || sizePercent > TEXT_SIZE_MAX) {
            throw new IllegalArgumentException("size should be more than 0 ~ "
                    + "ScupWidgetBase.TEXT_SIZE_MAX value.");
        }

        // And compare with default value.
        if (isReplace || mItemSubTextSize != sizePercent) {
            mItemSubTextSize = sizePercent;

            /* encode arguments */
            ScupCommunicator com = getCommunicator();

            if (com != null) {
                // older devices take screen points, newer ones take percent
                if (getDeviceVersionCode() < 2) {
                    com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_ITEM_SUB_TEXT_SIZE_ALL);
                    com.packFloatParam(percent2ScreenPoint(mItemSubTextSize), false);
                } else {
                    com.packCommand(getDialogId(),
                            getId(),
                            CLASS_ID,
                            FUNC_SET_ITEM_SUB_TEXT_SIZE_ALL_PERCENT);
                    com.packFloatParam(mItemSubTextSize, false);
                }
                com.send();
            }
        }
    }

    public float getItemSubTextSize() {
        return mItemSubTextSize;
    }

    /**
     * Sends the scroll position to the device.
     */
    private void setScrollPosition(float scrollPosition) {
        /* encode arguments */
        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_SCROLL_POSITION);
            com.packFloatParam(scrollPosition, true);
            com.send();
        }
    }

    /**
     * This method is not meant to be called manually.<br>
     *
     * This method fired by receiving command messages from CUP client-server.<br>
     * Event and property command messages are mostly received.<br>
     *
     */
    int onCommand(int instanceId, int classId, int methodId, ByteBuffer buffer, int pos) {
        // dispatch to valid dialog
        if (instanceId != getId()) {
            return pos;
        }

        int bufferPos = pos;

        // dispatch to valid class
        if (classId == CLASS_ID) {
            switch (methodId) {
            case FUNC_ON_ITEM_CLICK: {
                if (ScupCommunicator.unpackDataType(buffer, bufferPos) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e("CUP", "Command interpreter error. " + classId + ", " + methodId);
                    bufferPos++;
                    return bufferPos;
                }
                bufferPos++;

                int listenerId = ScupCommunicator.unpackIntParam(buffer, bufferPos);
                bufferPos += 4;

                if (ScupCommunicator.unpackDataType(buffer, bufferPos) != ScupCommunicator.DATA_TYPE_BYTE) {
                    Log.e("CUP", "Command interpreter error. " + classId + ", " + methodId);
                    bufferPos++;
                    return bufferPos;
                }
                bufferPos++;
                // listener kind: 0 = item click, 1 = button state change
                byte eventType = ScupCommunicator.unpackByteParam(buffer, bufferPos);
                bufferPos++;

                if (ScupCommunicator.unpackDataType(buffer, bufferPos) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e("CUP", "Command interpreter error. " + classId + ", " + methodId);
                    bufferPos++;
                    return bufferPos;
                }
                bufferPos++;
                int itemId = ScupCommunicator.unpackIntParam(buffer, bufferPos);
                bufferPos += 4;

                if (ScupCommunicator.unpackDataType(buffer, bufferPos) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e("CUP", "Command interpreter error. " + classId + ", " + methodId);
                    bufferPos++;
                    return bufferPos;
                }
                bufferPos++;
                int btnId = ScupCommunicator.unpackIntParam(buffer, bufferPos);
                bufferPos += 4;

                if (ScupCommunicator.unpackDataType(buffer, bufferPos) != ScupCommunicator.DATA_TYPE_BYTE) {
                    Log.e("CUP", "Command interpreter error. " + classId + ", " + methodId);
                    bufferPos++;
                    return bufferPos;
                }

                bufferPos++;
                boolean isSelected = ScupCommunicator.unpackByteParam(buffer, bufferPos) == 0 ? false : true;
                bufferPos++;

                if (mItemClickListener != null) {
                    if (mItemClickListener.hashCode() == listenerId && eventType == 0) {
                        mItemClickListener.onClick(this, itemId, btnId, isSelected);
                    }
                }
                break;
            }
            case FUNC_SET_ITEM_BUTTON_STATE_LISTENER: {
                if (ScupCommunicator.unpackDataType(buffer, bufferPos) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e("CUP", "Command interpreter error. " + classId + ", " + methodId);
                    bufferPos++;
                    return bufferPos;
                }
                bufferPos++;

                int listenerId = ScupCommunicator.unpackIntParam(buffer, bufferPos);
                bufferPos += 4;

                if (ScupCommunicator.unpackDataType(buffer, bufferPos) != ScupCommunicator.DATA_TYPE_BYTE) {
                    Log.e("CUP", "Command interpreter error. " + classId + ", " + methodId);
                    bufferPos++;
                    return bufferPos;
                }
                bufferPos++;
                // listener kind: 0 = item click, 1 = button state change
                byte eventType = ScupCommunicator.unpackByteParam(buffer, bufferPos);
                bufferPos++;

                if (ScupCommunicator.unpackDataType(buffer, bufferPos) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e("CUP", "Command interpreter error. " + classId + ", " + methodId);
                    bufferPos++;
                    return bufferPos;
                }
                bufferPos++;
                int itemId = ScupCommunicator.unpackIntParam(buffer, bufferPos);
                bufferPos += 4;

                if (ScupCommunicator.unpackDataType(buffer, bufferPos) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e("CUP", "Command interpreter error. " + classId + ", " + methodId);
                    bufferPos++;
                    return bufferPos;
                }
                bufferPos++;
                int btnId = ScupCommunicator.unpackIntParam(buffer, bufferPos);
                bufferPos += 4;

                if (ScupCommunicator.unpackDataType(buffer, bufferPos) != ScupCommunicator.DATA_TYPE_BYTE) {
                    Log.e("CUP", "Command interpreter error. " + classId + ", " + methodId);
                    bufferPos++;
                    return bufferPos;
                }

                bufferPos++;
                boolean isSelected = ScupCommunicator.unpackByteParam(buffer, bufferPos) == 0 ? false : true;
                bufferPos++;

                ItemData data = mItemMapById.get(itemId);
                if (data != null) {
                    data.selected = isSelected;
                }

                if (this.getDeviceVersionCode() <= 1) {
                    if (mDefaultItemButtonStateListener != null) {
                        if (mDefaultItemButtonStateListener.hashCode() == listenerId) {
                            if (eventType == 1 && mItemButtonStateListener != null) {
                                mItemButtonStateListener.onStateChange(this, itemId, btnId, isSelected);
                            }
                        }
                    }
                } else {
                    if (mItemButtonStateListener != null) {
                        if (mItemButtonStateListener.hashCode() == listenerId) {
                            if (eventType == 1) {
                                mItemButtonStateListener.onStateChange(this, itemId, btnId, isSelected);
                            }
                        }
                    }
                }

                break;
            }

            case RECV_SYNC_DATA_BUTTON_STATE: {
                if (ScupCommunicator.unpackDataType(buffer, bufferPos) != ScupCommunicator.DATA_TYPE_INT) {
                    Log.e("CUP", "Command interpreter error. " + classId + ", " + methodId);
                    bufferPos++;
                    return bufferPos;
                }
                bufferPos++;

                int itemId = ScupCommunicator.unpackIntParam(buffer, bufferPos);
                bufferPos += 4;

                if (ScupCommunicator.unpackDataType(buffer, bufferPos) != ScupCommunicator.DATA_TYPE_BYTE) {
                    Log.e("CUP", "Command interpreter error. " + classId + ", " + methodId);
                    bufferPos++;
                    return bufferPos;
                }

                bufferPos++;
                boolean isSelected = ScupCommunicator.unpackByteParam(buffer, bufferPos) == 0 ? false : true;
                bufferPos++;

                ItemData data = mItemMapById.get(itemId);
                if (data != null) {
                    data.selected = isSelected;
                }
                break;
            }
            case RECV_SYNC_DATA_SCROLL_POS: {
                if (ScupCommunicator.unpackDataType(buffer, bufferPos) != ScupCommunicator.DATA_TYPE_FLOAT) {
                    Log.e("CUP", "Command interpreter error. " + classId + ", " + methodId);
                    bufferPos++;
                    return bufferPos;
                }
                bufferPos++;

                float scrollPos = ScupCommunicator.unpackFloatParam(buffer, bufferPos);
                bufferPos += 4;

                mScrollPosition = scrollPos;
                break;

            }
            default:
                Log.e("CUP", "Command interpreter error.(func id is invalid) " + classId
                        + ", " + methodId);
            }
        } else {
            Log.e("CUP", "Dispatch failed. classId = " + CLASS_ID + ", dispatch classId = "
                    + classId);
        }

        return bufferPos;
    }

    /**
     * This method is not meant to be called manually.<br>
     *
     * Applies the properties and items of the given control to this control.<br>
     */
    private void sync(ScupListBox c, boolean isReplace) {
        // common property
        setItemMainTextColor(c.mItemMainTextColor, isReplace);
        setItemSubTextColor(c.mItemSubTextColor, isReplace);
        setItemBackgroundImage(c.mItemStateBgImage, isReplace);
        setItemMainTextSize(c.mItemMainTextSize, isReplace);
        setItemSubTextSize(c.mItemSubTextSize, isReplace);

        setItemBackgroundColor(c.mItemBgColor);
        /* listener */
        setItemClickListener(c.mItemClickListener);

        if (this.getDeviceVersionCode() <= 1) {
            mItemButtonStateListener = c.mItemButtonStateListener;
            setDefaultListener();
        } else {
            setItemButtonStateChangeListener(c.mItemButtonStateListener);
        }

        /* Added data */
        for (int i = 0; i < c.mItemMapById.size(); i++) {
            ItemData currentItem = c.mItemMapById.valueAt(i);
            int currentKey = c.mItemMapById.keyAt(i);
            if (currentItem != null) { // add all items to list
                addItem(currentKey, currentItem.mainText, isReplace);
                if (currentItem.subText != null) {
                    setItemSubText(currentKey, currentItem.subText, isReplace);
                }
                if (!currentItem.enable) {
                    setItemEnabled(currentKey, currentItem.enable, isReplace);
                }
                if (currentItem.buttonText != null) {
                    setItemButtonText(currentKey, currentItem.buttonText, isReplace);
                }
                setItemButtonType(currentKey, currentItem.buttonType, isReplace);
            }
        }

        for (int i = 0; i < c.mItemIconImage.size(); i++) {
            int currentKey = c.mItemIconImage.keyAt(i);
            setItemIcon(currentKey, c.mItemIconImage.get(currentKey), isReplace);
        }

        for (int i = 0; i < c.mItemMapById.size(); i++) {
            ItemData currentItem = c.mItemMapById.valueAt(i);
            int currentKey = c.mItemMapById.keyAt(i);
            if (currentItem != null) {
                if (currentItem.selected) {
                    setItemButtonSelected(currentKey, currentItem.selected, isReplace);
                }

                if (!currentItem.buttonEnabled) {
                    setItemButtonEnabled(currentKey, currentItem.buttonEnabled, isReplace);
                }

                if (currentItem.buttonText != null) {
                    setItemButtonText(currentKey, currentItem.buttonText, isReplace);
                }
                setItemButtonType(currentKey, currentItem.buttonType, isReplace);

                if (currentItem.groupId != -1) {
                    setItemButtonGroup(currentKey, currentItem.groupId, isReplace);
                }
            }
        }

        for (int i = 0; i < c.mItemButtonImage.size(); i++) {
            int currentKey = c.mItemButtonImage.keyAt(i);
            setItemButtonImage(currentKey, c.mItemButtonImage.get(currentKey), isReplace);
        }

        setItemButtonTextColor(c.mItemButtonTextColor, isReplace);
        mScrollPosition = c.mScrollPosition;
        setScrollPosition(mScrollPosition);
    }

    /**
     * This method is not meant to be called manually.<br>
     *
     * Resends all properties and items of this control.
     *
     */
    void onRecovery() {
        super.onRecovery();
        sync(this, true);
    }

    /**
     * This method is not meant to be called manually.<br>
     *
     * Copy all data from other control.<br>
     *
     */
    private void copy(ScupListBox c) {
        super.copy(c);
        sync(c, false);
    }

    /**
     * This method is not meant to be called manually.<br>
     *
     * Applies the item attributes given in the XML layout.<br>
     *
     */
    void parseXml(XmlPullParser parser) {
        super.parseXml(parser);
        AttributeSet attrs = Xml.asAttributeSet(parser);
        long result = -1;
        result = getColorByAttribute(attrs, "itemBgColor", ScupListBox.TAG);

        if (result != -1) setItemBackgroundColor((int) result);

        int resourceID = attrs.getAttributeResourceValue(Scup.getXmlNameSpace(), "itemBgImage", 0);

        if (resourceID != 0) setItemBackgroundImage(resourceID);

        result = getColorByAttribute(attrs, "itemButtonTextColor", ScupListBox.TAG);
        if (result != -1) setItemButtonTextColor((int) result);

        result = getColorByAttribute(attrs, "itemMainTextColor", ScupListBox.TAG);
        if (result != -1) setItemMainTextColor((int) result);

        String res = attrs.getAttributeValue(Scup.getXmlNameSpace(), "itemMainTextSize");

        if (res != null) setItemMainTextSize(Float.parseFloat(res));

        result = getColorByAttribute(attrs, "itemSubTextColor", ScupListBox.TAG);
        if (result != -1) setItemSubTextColor((int) result);

        res = attrs.getAttributeValue(Scup.getXmlNameSpace(), "itemSubTextSize");

        if (res != null) setItemSubTextSize(Float.parseFloat(res));
    }

    int getClassId() {
        return CLASS_ID;
    }
}
