/*
 * Stand-in for the mCloud SDK's network constants (com.huawei.mcs, which no registry serves): the
 * kinds of network, the ways of probing it and the default probe settings NetParam falls back to.
 */
package com.huawei.mcs.ability.net;

public final class NetConstant {
    public static final NetModel NET_MODEL_DEFAULT = NetModel.System;
    public static final int[] NET_SNIFFER_DELAYS_DEFAULT = {500, 1000, 2000};

    private NetConstant() {
    }

    public enum NetType {
        WIFI, Mobile, Bluetooth, Ether, Virtual, Other, Unknow, None
    }

    public enum NetSubType {
        CDMA, EVDO, EDGE, GPRS, HSDPA, HSPA, HSUPA, UMTS, Unknow
    }

    public enum NetModel {
        Tcp, Icmp, Dummy, Http, System
    }

    public enum NetReport {
        Default, Basic, Any
    }
}
