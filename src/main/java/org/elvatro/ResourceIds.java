package org.elvatro;

public final class ResourceIds {

    public static final int itemLayoutId;
    public static final int dialogLayoutId;
    public static final int buttonLayoutId;

    static {
        dialogLayoutId = 2130969120;
        itemLayoutId = 2130968618;
        buttonLayoutId = 2130969319;
    }

}
