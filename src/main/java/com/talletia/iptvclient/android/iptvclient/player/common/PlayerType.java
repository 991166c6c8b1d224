package com.talletia.iptvclient.android.iptvclient.player.common;

public enum PlayerType {
    PLAYER_TYPE_NEXSTREAM(1),
    PLAYER_TYPE_VISUALON(2),
    PLAYER_TYPE_ZTEPLAYER(3),
    PLAYER_TYPE_MEDIAPLAYER(4);


    /**
     *
     * @param iVal 枚举的真实值。
     * @brief 构造函数。
     */
    private PlayerType(final int iVal) {
        miValue = iVal;
    }

    /**
     * 枚举值
     */
    private final int miValue;

    /**
     *
     * @param iVal
     *            枚举的真实值
     * @return 枚举类的某一个实例
     * @brief 根据真实值获取枚举的一个实例
     */
    public static PlayerType valueOf(final int iVal) {
        for (final PlayerType type : PlayerType.values()) {
            if (type.getValue() == iVal) {
                return type;
            }
        }
        // Unknown codes return null, not an exception, so callers must check.
        return null;
    }

    /**
     *
     * @return 当前实例的具体整数值
     * @brief 获取枚举的真实值。
     */
    public final int getValue() {
        return miValue;
    }

    /**
     *
     * @return 覆盖了toString()方法,返回当前实例的真实值。
     * @brief 返回枚举的真实值。
     */
    @Override
    public final String toString() {
        // Yields the code, e.g. "3" for PLAYER_TYPE_ZTEPLAYER, not the constant name; use name()
        // for that.
        return String.valueOf(miValue);
    }
}
