/*
 * Reads network-probe settings from McsConfig on first use and keeps each parsed value in a static
 * field. A sentinel value (null, 0 or -100000) means "not loaded yet", and the next getter call
 * reads the key again while the field holds it. Most per-network-type settings default to a base
 * key, so NET_DETECT_TIMEOUT_WIFI falls back to NET_DETECT_TIMEOUT and then to a hard-coded
 * number. Sniffer and ping settings fall back to the detect settings when their own keys are
 * missing or rejected by NetUtils. The detect and sniffer model getters downgrade Http to Tcp, and
 * Tcp to Dummy, when the parameters those models need are absent; reset() returns every field to
 * its sentinel.
 */
package com.huawei.mcs.ability.net;

import com.huawei.mcs.ability.net.NetConstant.NetModel;
import com.huawei.mcs.ability.net.NetConstant.NetReport;
import com.huawei.mcs.ability.net.NetConstant.NetSubType;
import com.huawei.mcs.ability.net.NetConstant.NetType;
import com.huawei.mcs.base.config.McsConfig;
import com.huawei.tep.utils.Logger;
import com.huawei.tep.utils.StringUtil;

/**
 * 网络能力参数管理
 */
public final class NetParam {

    /**
     * Clears every cached value so the next getter reads McsConfig again. netDetectTimeout is set
     * to 0, and getTimeout reloads values at or below 0, so NET_DETECT_TIMEOUT is read again.
     */
    static void reset() {
        // Null makes getNetReport parse NET_REPORT_TYPE again.
        netReportType = null;

        // The thresholds go back to the -100000 sentinel, because getSignalNormal and
        // getSignalPoor reload only on that exact value; any other value, such as 0, would stay
        // cached.
        netSignalNormalWifi = -100000;
        netSignalNormalMobile = -100000;
        netSignalNormalGsm = -100000;
        netSignalNormalCdma = -100000;
        netSignalNormalEvdo = -100000;

        netSignalPoorWifi = -100000;
        netSignalPoorMobile = -100000;
        netSignalPoorGsm = -100000;
        netSignalPoorCdma = -100000;
        netSignalPoorEvdo = -100000;

        // Null model fields make the model getters parse their keys again. The URL, magic, address
        // and port fields are reloaded only if NetUtils, or the null-or-empty test for magic,
        // rejects the value put here, since those getters use no fixed sentinel.
        netDetectModel = null;
        netDetectAddr = "";
        netDetectPort = 0;
        netDetectUrl = null;
        netDetectMagic = null;
        netDetectTimeout = 0;
        netDetectTimeoutWifi = 0;
        netDetectTimeoutMobile = 0;
        netDetectTimeoutBluetooth = 0;
        netDetectTimeoutEther = 0;
        netDetectTimeoutVirtual = 0;
        netDetectTimeoutOther = 0;

        netSnifferModel = null;
        netSnifferAddr = "";
        netSnifferPort = 0;
        netSnifferUrl = null;
        netSnifferMagic = null;
        // Retry counts use 0 because getSnifferRetry reloads any value at or below 0.
        netSnifferRetry = 0;
        netSnifferRetryBluetooth = 0;
        netSnifferRetryEther = 0;
        netSnifferRetryMobile = 0;
        netSnifferRetryOther = 0;
        netSnifferRetryVirtual = 0;
        netSnifferRetryWifi = 0;

        // Delay lists must be null, not empty, because getSnifferDelay reloads only on null.
        netSnifferDelays = null;
        netSnifferDelaysBluetooth = null;
        netSnifferDelaysEther = null;
        netSnifferDelaysMobile = null;
        netSnifferDelaysOther = null;
        netSnifferDelaysVirtual = null;
        netSnifferDelaysWifi = null;

        netPingModel = null;
        netPingAddr = "";
        netPingPort = 0;
        // Ping counts and intervals use 0 because every ping getter reloads any value at or below
        // 0.
        netPingCycle = 0;
        netPingThreadsPerCycle = 0;
        netPingThreadsPerCycleWifi = 0;
        netPingThreadsPerCycleMobile = 0;
        netPingThreadsPerCycleOther = 0;
        netPingPacketPerThread = 0;
        netPingPacketPerThreadWifi = 0;
        netPingPacketPerThreadMobile = 0;
        netPingPacketPerThreadOther = 0;
        netPingPacketInterval = 0;
        netPingPacketIntervalWifi = 0;
        netPingPacketIntervalMobile = 0;
        netPingPacketIntervalOther = 0;
    }

    /**
     * Returns the parsed value of key, or defaultValue when the key is missing or not an integer.
     * Any exception, including NumberFormatException, is swallowed. For example, "1500" gives 1500
     * and "1.5s" gives defaultValue.
     */
    static int getIntWithDefault(String key, int defaultValue) {
        try {
            String value = McsConfig.get(key);
            if (null != value) {
                // defaultValue is overwritten only after a successful parse, so a failed parse
                // leaves the caller's default in place.
                defaultValue = Integer.parseInt(value);
            }
        } catch (Exception e) {
        }
        return defaultValue;
    }

    /**
     * Treats a null or empty value as absent. defaultValue may itself be null, which the model
     * getters rely on to tell "unset" apart from a name. There is no try block here, so an
     * exception from McsConfig.get would reach the caller.
     */
    static String getStringWithDefault(String key, String defaultValue) {
        String value = McsConfig.get(key);
        if (null != value && !value.equals("")) {
            return value;
        } else {
            return defaultValue;
        }
    }

    static int[] getIntArrayWithDefault(String key, int[] defaultValue) {
        try {
            String value = McsConfig.get(key);
            if (null != value) {
                // Splits on commas and trims each entry, so "200, 500,1000" becomes {200, 500,
                // 1000}. If any entry fails to parse, the whole default array is returned rather
                // than a partial list.
                String[] array = value.split(",");
                // String.split drops trailing empty strings, so a value made only of commas yields
                // length 0 and falls through to the default. An empty string yields one empty
                // entry, which fails to parse and also gives the default.
                if (array.length > 0) {
                    int[] list = new int[array.length];
                    for (int it = 0; it < array.length; it++) {
                        list[it] = Integer.parseInt(array[it].trim());
                    }
                    return list;
                }
            }
        } catch (Exception e) {
        }
        // The default array is returned as the same reference, so a per-type cache can end up
        // holding the very array stored in netSnifferDelays.
        return defaultValue;
    }

    private static NetReport netReportType = null;

    /**
     * Parses NET_REPORT_TYPE once, ignoring case, and maps a missing or unrecognised name to
     * NetReport.Default. The result stays cached until reset.
     */
    static NetReport getNetReport() {
        if (null == netReportType) {
            String type = getStringWithDefault("NET_REPORT_TYPE", "DEFAULT");
            if (type.equalsIgnoreCase("DEFAULT")) {
                netReportType = NetReport.Default;
            } else if (type.equalsIgnoreCase("BASIC")) {
                netReportType = NetReport.Basic;
            } else if (type.equalsIgnoreCase("ANY")) {
                netReportType = NetReport.Any;
            } else {
                netReportType = NetReport.Default;
            }
        }
        return netReportType;
    }

    // -100000 marks a signal threshold that has not been loaded yet
    private static int netSignalNormalWifi = -100000;
    private static int netSignalNormalMobile = -100000;
    private static int netSignalNormalGsm = -100000;
    private static int netSignalNormalCdma = -100000;
    private static int netSignalNormalEvdo = -100000;

    /**
     * Returns the normal signal threshold for WIFI or a Mobile subtype, reading each key once. For
     * Mobile, NET_SIGNAL_NORMAL_MOBILE is loaded first because it is the default for the CDMA,
     * EVDO and GSM-family keys; with no keys set, a CDMA lookup returns -70. Other types, and
     * Mobile subtypes outside those lists (Unknow included), return the -100000 sentinel. A
     * configured value equal to -100000 is read again on each call.
     */
    static int getSignalNormal(NetType type, NetSubType subtype) {
        int signal = -100000;
        if (NetType.WIFI == type) {
            if (-100000 == netSignalNormalWifi) {
                netSignalNormalWifi = getIntWithDefault("NET_SIGNAL_NORMAL_WIFI", -70);
            }
            signal = netSignalNormalWifi;
        } else if (NetType.Mobile == type) {
            if (-100000 == netSignalNormalMobile) {
                netSignalNormalMobile = getIntWithDefault("NET_SIGNAL_NORMAL_MOBILE", -70);
            }
            if (NetSubType.CDMA == subtype) {
                if (-100000 == netSignalNormalCdma) {
                    netSignalNormalCdma = getIntWithDefault("NET_SIGNAL_NORMAL_CDMA", netSignalNormalMobile);
                }
                signal = netSignalNormalCdma;
            } else if (NetSubType.EVDO == subtype) {
                if (-100000 == netSignalNormalEvdo) {
                    netSignalNormalEvdo = getIntWithDefault("NET_SIGNAL_NORMAL_EVDO", netSignalNormalMobile);
                }
                signal = netSignalNormalEvdo;
            } else if (NetSubType.EDGE == subtype
                    || NetSubType.GPRS == subtype
                    || NetSubType.HSDPA == subtype
                    || NetSubType.HSPA == subtype
                    || NetSubType.HSUPA == subtype
                    || NetSubType.UMTS == subtype) {
                // All six GSM-family subtypes share the single NET_SIGNAL_NORMAL_GSM threshold.
                if (-100000 == netSignalNormalGsm) {
                    netSignalNormalGsm = getIntWithDefault("NET_SIGNAL_NORMAL_GSM", netSignalNormalMobile);
                }
                signal = netSignalNormalGsm;
            } else if (NetSubType.Unknow == subtype) {
            }
        }
        return signal;
    }

    private static int netSignalPoorWifi = -100000;
    private static int netSignalPoorMobile = -100000;
    private static int netSignalPoorGsm = -100000;
    private static int netSignalPoorCdma = -100000;
    private static int netSignalPoorEvdo = -100000;

    /**
     * Mirrors getSignalNormal, using the NET_SIGNAL_POOR_* keys and a hard-coded default of -95.
     * The same types and subtypes fall through to -100000.
     */
    static int getSignalPoor(NetType type, NetSubType subtype) {
        int signal = -100000;
        if (NetType.WIFI == type) {
            if (-100000 == netSignalPoorWifi) {
                netSignalPoorWifi = getIntWithDefault("NET_SIGNAL_POOR_WIFI", -95);
            }
            signal = netSignalPoorWifi;
        } else if (NetType.Mobile == type) {
            if (-100000 == netSignalPoorMobile) {
                // Loaded before the subtype checks because it is the default for the CDMA, EVDO
                // and GSM poor thresholds.
                netSignalPoorMobile = getIntWithDefault("NET_SIGNAL_POOR_MOBILE", -95);
            }
            if (NetSubType.CDMA == subtype) {
                if (-100000 == netSignalPoorCdma) {
                    netSignalPoorCdma = getIntWithDefault("NET_SIGNAL_POOR_CDMA", netSignalPoorMobile);
                }
                signal = netSignalPoorCdma;
            } else if (NetSubType.EVDO == subtype) {
                if (-100000 == netSignalPoorEvdo) {
                    netSignalPoorEvdo = getIntWithDefault("NET_SIGNAL_POOR_EVDO", netSignalPoorMobile);
                }
                signal = netSignalPoorEvdo;
            } else if (NetSubType.EDGE == subtype
                    || NetSubType.GPRS == subtype
                    || NetSubType.HSDPA == subtype
                    || NetSubType.HSPA == subtype
                    || NetSubType.HSUPA == subtype
                    || NetSubType.UMTS == subtype) {
                if (-100000 == netSignalPoorGsm) {
                    netSignalPoorGsm = getIntWithDefault("NET_SIGNAL_POOR_GSM", netSignalPoorMobile);
                }
                signal = netSignalPoorGsm;
            } else if (NetSubType.Unknow == subtype) {
            }
        }
        return signal;
    }

    /**
     * Holds the model as parsed from config. The downgrade in getDetectModel is applied per call
     * and never stored here.
     */
    private static NetModel netDetectModel = null;
    private static String netDetectUrl = null;
    private static String netDetectMagic = null;
    private static String netDetectAddr = null;
    private static int netDetectPort = 0;
    private static int netDetectTimeout = 0;
    private static int netDetectTimeoutWifi = 0;
    private static int netDetectTimeoutMobile = 0;
    private static int netDetectTimeoutBluetooth = 0;
    private static int netDetectTimeoutEther = 0;
    private static int netDetectTimeoutVirtual = 0;
    private static int netDetectTimeoutOther = 0;

    /**
     * Parses NET_DETECT_MODEL once, ignoring case. A missing or unknown name takes
     * NetConstant.NET_MODEL_DEFAULT.
     */
    static NetModel getDetectModel() {
        if (null == netDetectModel) {
            String str = getStringWithDefault("NET_DETECT_MODEL", null);
            if (null != str) {
                if (str.equalsIgnoreCase("TCP")) {
                    netDetectModel = NetModel.Tcp;
                } else if (str.equalsIgnoreCase("ICMP")) {
                    netDetectModel = NetModel.Icmp;
                } else if (str.equalsIgnoreCase("DUMMY")) {
                    netDetectModel = NetModel.Dummy;
                } else if (str.equalsIgnoreCase("HTTP")) {
                    netDetectModel = NetModel.Http;
                } else if (str.equalsIgnoreCase("SYSTEM")) {
                    netDetectModel = NetModel.System;
                } else {
                    netDetectModel = NetConstant.NET_MODEL_DEFAULT;
                }
            } else {
                netDetectModel = NetConstant.NET_MODEL_DEFAULT;
            }
        }
        // fall back to a simpler model when the configured one lacks its parameters
        NetModel model = netDetectModel;
        // The two checks run in order, so one call can move Http to Tcp and then to Dummy. With
        // HTTP configured but no NET_DETECT_MAGIC and no NET_DETECT_ADDR, the result is Dummy. The
        // getters below re-read their keys while a value is missing or rejected, so the downgrade
        // is re-evaluated on every call.
        if (NetModel.Http == model
                && (StringUtil.isNullOrEmpty(getDetectUrl())
                || StringUtil.isNullOrEmpty(getDetectMagic()))) {
            model = NetModel.Tcp;
        }
        if (NetModel.Tcp == model
                && (StringUtil.isNullOrEmpty(getDetectAddr())
                || 0 == getDetectPort())) {
            model = NetModel.Dummy;
        }
        // Logged on every call, including calls from getSnifferModel and getPingModel when their
        // own model keys are unset.
        Logger.d("NetParam", "getDetectModel: " + model);
        return model;
    }

    /**
     * Reads NET_DETECT_URL again whenever the cached URL fails NetUtils.isAvaliableUrl. The result
     * may be the empty string, which getDetectModel treats as missing.
     */
    static String getDetectUrl() {
        if (!NetUtils.isAvaliableUrl(netDetectUrl)) {
            netDetectUrl = getStringWithDefault("NET_DETECT_URL", "");
        }
        return netDetectUrl;
    }

    /**
     * Re-reads NET_DETECT_MAGIC while the cache is null or empty. Returns null when the key is
     * unset, so callers use a null-safe test such as StringUtil.isNullOrEmpty.
     */
    static String getDetectMagic() {
        if (null == netDetectMagic || netDetectMagic.equals("")) {
            netDetectMagic = getStringWithDefault("NET_DETECT_MAGIC", null);
        }
        return netDetectMagic;
    }

    /**
     * Uses the same re-read rule as getDetectUrl, with NetUtils.isAvaliableAddr and "" as the
     * fallback.
     */
    static String getDetectAddr() {
        if (!NetUtils.isAvaliableAddr(netDetectAddr)) {
            netDetectAddr = getStringWithDefault("NET_DETECT_ADDR", "");
        }
        return netDetectAddr;
    }

    /**
     * Re-reads NET_DETECT_PORT while the cached port fails NetUtils.isAvaliablePort. Returns 0
     * when the key is unset or not a number.
     */
    static int getDetectPort() {
        if (!NetUtils.isAvaliablePort(netDetectPort)) {
            netDetectPort = getIntWithDefault("NET_DETECT_PORT", 0);
        }
        return netDetectPort;
    }

    /**
     * NET_DETECT_TIMEOUT (default 2000) is loaded first and becomes the default for each per-type
     * key. With NET_DETECT_TIMEOUT=3000 and no NET_DETECT_TIMEOUT_WIFI, a WIFI call returns 3000.
     * A per-type value is fixed once it is positive; a configured value at or below 0 is returned
     * but read again next time.
     */
    static int getTimeout(NetType type, NetSubType subtype) {
        int timeout = 0;

        if (0 >= netDetectTimeout) {
            netDetectTimeout = getIntWithDefault("NET_DETECT_TIMEOUT", 2000);
        }

        if (NetType.WIFI == type) {
            if (0 >= netDetectTimeoutWifi) {
                netDetectTimeoutWifi = getIntWithDefault("NET_DETECT_TIMEOUT_WIFI", netDetectTimeout);
            }
            timeout = netDetectTimeoutWifi;
        } else if (NetType.Mobile == type) {
            if (0 >= netDetectTimeoutMobile) {
                netDetectTimeoutMobile = getIntWithDefault("NET_DETECT_TIMEOUT_MOBILE", netDetectTimeout);
            }
            timeout = netDetectTimeoutMobile;
        } else if (NetType.Bluetooth == type) {
            if (0 >= netDetectTimeoutBluetooth) {
                netDetectTimeoutBluetooth = getIntWithDefault("NET_DETECT_TIMEOUT_BLUETOOTH", netDetectTimeout);
            }
            timeout = netDetectTimeoutBluetooth;
        } else if (NetType.Ether == type) {
            if (0 >= netDetectTimeoutEther) {
                netDetectTimeoutEther = getIntWithDefault("NET_DETECT_TIMEOUT_ETHER", netDetectTimeout);
            }
            timeout = netDetectTimeoutEther;
        } else if (NetType.Virtual == type) {
            if (0 >= netDetectTimeoutVirtual) {
                netDetectTimeoutVirtual = getIntWithDefault("NET_DETECT_TIMEOUT_VIRTUAL", netDetectTimeout);
            }
            timeout = netDetectTimeoutVirtual;
        } else if (NetType.Other == type) {
            if (0 >= netDetectTimeoutOther) {
                netDetectTimeoutOther = getIntWithDefault("NET_DETECT_TIMEOUT_OTHER", netDetectTimeout);
            }
            timeout = netDetectTimeoutOther;
        } else if (NetType.Unknow == type) {
            // Unknow shares the Other field and key, so both types always get the same timeout.
            if (0 >= netDetectTimeoutOther) {
                netDetectTimeoutOther = getIntWithDefault("NET_DETECT_TIMEOUT_OTHER", netDetectTimeout);
            }
            timeout = netDetectTimeoutOther;
        } else if (NetType.None == type) {
            // no network
        }

        // None, and a null type, match no branch that loads a value, so they return 0.
        return timeout;
    }

    /**
     * Sniffer settings are cached like the detect ones, but most of them fall back to a detect
     * value when their own key is missing or rejected.
     */
    private static NetModel netSnifferModel = null;
    private static String netSnifferUrl = null;
    private static String netSnifferMagic = null;
    private static String netSnifferAddr = null;
    private static int netSnifferPort = 0;
    private static int[] netSnifferDelays = null;
    private static int[] netSnifferDelaysWifi = null;
    private static int[] netSnifferDelaysMobile = null;
    private static int[] netSnifferDelaysBluetooth = null;
    private static int[] netSnifferDelaysEther = null;
    private static int[] netSnifferDelaysVirtual = null;
    private static int[] netSnifferDelaysOther = null;
    private static int netSnifferRetry = 0;
    private static int netSnifferRetryWifi = 0;
    private static int netSnifferRetryMobile = 0;
    private static int netSnifferRetryBluetooth = 0;
    private static int netSnifferRetryEther = 0;
    private static int netSnifferRetryVirtual = 0;
    private static int netSnifferRetryOther = 0;

    /**
     * A missing or unknown NET_SNIFFER_MODEL takes getDetectModel(), which is already downgraded,
     * and that result is cached. For example, if detect is HTTP without a magic string, the
     * sniffer model is stored as Tcp or Dummy, not Http.
     */
    static NetModel getSnifferModel() {
        if (null == netSnifferModel) {
            String str = getStringWithDefault("NET_SNIFFER_MODEL", null);
            if (null != str) {
                if (str.equalsIgnoreCase("TCP")) {
                    netSnifferModel = NetModel.Tcp;
                } else if (str.equalsIgnoreCase("ICMP")) {
                    netSnifferModel = NetModel.Icmp;
                } else if (str.equalsIgnoreCase("DUMMY")) {
                    netSnifferModel = NetModel.Dummy;
                } else if (str.equalsIgnoreCase("HTTP")) {
                    netSnifferModel = NetModel.Http;
                } else if (str.equalsIgnoreCase("SYSTEM")) {
                    netSnifferModel = NetModel.System;
                } else {
                    netSnifferModel = getDetectModel();
                }
            } else {
                netSnifferModel = getDetectModel();
            }
        }
        NetModel model = netSnifferModel;
        // Applies the same Http, Tcp, Dummy downgrade, but against the sniffer URL, magic, address
        // and port, each of which may come from the detect keys. The downgraded model is
        // recomputed per call and not stored.
        if (NetModel.Http == model
                && (StringUtil.isNullOrEmpty(getSnifferUrl())
                || StringUtil.isNullOrEmpty(getSnifferMagic()))) {
            model = NetModel.Tcp;
        }
        if (NetModel.Tcp == model
                && (StringUtil.isNullOrEmpty(getSnifferAddr())
                || 0 == getSnifferPort())) {
            model = NetModel.Dummy;
        }
        Logger.d("NetParam", "getSnifferModel: " + model);
        return model;
    }

    /**
     * Tries NET_SNIFFER_URL, then reads NET_DETECT_URL directly from config rather than through
     * getDetectUrl, so the netDetectUrl cache is neither used nor filled here.
     */
    static String getSnifferUrl() {
        if (!NetUtils.isAvaliableUrl(netSnifferUrl)) {
            netSnifferUrl = getStringWithDefault("NET_SNIFFER_URL", "");
            if (!NetUtils.isAvaliableUrl(netSnifferUrl)) {
                netSnifferUrl = getStringWithDefault("NET_DETECT_URL", "");
            }
        }
        return netSnifferUrl;
    }

    /**
     * Falls back to getDetectMagic(), which may return null. A null result counts as not loaded,
     * so both keys are read again on the next call.
     */
    static String getSnifferMagic() {
        if (null == netSnifferMagic || netSnifferMagic.equals("")) {
            netSnifferMagic = getStringWithDefault("NET_SNIFFER_MAGIC", null);
            if (null == netSnifferMagic || netSnifferMagic.equals("")) {
                netSnifferMagic = getDetectMagic();
            }
        }
        return netSnifferMagic;
    }

    /**
     * Tries NET_SNIFFER_ADDR, then getDetectAddr(), which shares that getter's cache.
     */
    static String getSnifferAddr() {
        if (!NetUtils.isAvaliableAddr(netSnifferAddr)) {
            netSnifferAddr = getStringWithDefault("NET_SNIFFER_ADDR", "");
            if (!NetUtils.isAvaliableAddr(netSnifferAddr)) {
                netSnifferAddr = getDetectAddr();
            }
        }
        return netSnifferAddr;
    }

    /**
     * Tries NET_SNIFFER_PORT, then getDetectPort(). The result is 0 when neither key is set.
     */
    static int getSnifferPort() {
        if (!NetUtils.isAvaliablePort(netSnifferPort)) {
            netSnifferPort = getIntWithDefault("NET_SNIFFER_PORT", 0);
            if (!NetUtils.isAvaliablePort(netSnifferPort)) {
                netSnifferPort = getDetectPort();
            }
        }
        return netSnifferPort;
    }

    /**
     * Follows the same pattern as getTimeout, with NET_SNIFFER_RETRY (default 8) as the base.
     * Unknow shares the Other value, and None or a null type returns 0.
     */
    static int getSnifferRetry(NetType type, NetSubType subtype) {
        int retry = 0;

        if (0 >= netSnifferRetry) {
            netSnifferRetry = getIntWithDefault("NET_SNIFFER_RETRY", 8);
        }

        if (NetType.WIFI == type) {
            if (0 >= netSnifferRetryWifi) {
                netSnifferRetryWifi = getIntWithDefault("NET_SNIFFER_RETRY_WIFI", netSnifferRetry);
            }
            retry = netSnifferRetryWifi;
        } else if (NetType.Mobile == type) {
            if (0 >= netSnifferRetryMobile) {
                netSnifferRetryMobile = getIntWithDefault("NET_SNIFFER_RETRY_MOBILE", netSnifferRetry);
            }
            retry = netSnifferRetryMobile;
        } else if (NetType.Bluetooth == type) {
            if (0 >= netSnifferRetryBluetooth) {
                netSnifferRetryBluetooth = getIntWithDefault("NET_SNIFFER_RETRY_BLUETOOTH", netSnifferRetry);
            }
            retry = netSnifferRetryBluetooth;
        } else if (NetType.Ether == type) {
            if (0 >= netSnifferRetryEther) {
                netSnifferRetryEther = getIntWithDefault("NET_SNIFFER_RETRY_ETHER", netSnifferRetry);
            }
            retry = netSnifferRetryEther;
        } else if (NetType.Virtual == type) {
            if (0 >= netSnifferRetryVirtual) {
                netSnifferRetryVirtual = getIntWithDefault("NET_SNIFFER_RETRY_VIRTUAL", netSnifferRetry);
            }
            retry = netSnifferRetryVirtual;
        } else if (NetType.Other == type) {
            if (0 >= netSnifferRetryOther) {
                netSnifferRetryOther = getIntWithDefault("NET_SNIFFER_RETRY_OTHER", netSnifferRetry);
            }
            retry = netSnifferRetryOther;
        } else if (NetType.Unknow == type) {
            if (0 >= netSnifferRetryOther) {
                netSnifferRetryOther = getIntWithDefault("NET_SNIFFER_RETRY_OTHER", netSnifferRetry);
            }
            retry = netSnifferRetryOther;
        } else if (NetType.None == type) {
            // no network
        }

        return retry;
    }

    /**
     * Returns the delay for sniffer attempt number retry. It picks a comma-separated list by
     * network type, which defaults to NET_SNIFFER_DELAYS and then to
     * NetConstant.NET_SNIFFER_DELAYS_DEFAULT. subType is not used.
     */
    static int getSnifferDelay(NetType type, NetSubType subType, int retry) {
        int delay = 0;

        int[] delays = null;
        // Lists are cached on first read and tested only for null. An unparsable list therefore
        // leaves the default array stored, and the key is not read again until reset.
        if (null == netSnifferDelays) {
            netSnifferDelays = getIntArrayWithDefault("NET_SNIFFER_DELAYS", NetConstant.NET_SNIFFER_DELAYS_DEFAULT);
        }

        if (NetType.WIFI == type) {
            if (null == netSnifferDelaysWifi) {
                netSnifferDelaysWifi = getIntArrayWithDefault("NET_SNIFFER_DELAYS_WIFI", netSnifferDelays);
            }
            delays = netSnifferDelaysWifi;
        } else if (NetType.Mobile == type) {
            if (null == netSnifferDelaysMobile) {
                netSnifferDelaysMobile = getIntArrayWithDefault("NET_SNIFFER_DELAYS_MOBILE", netSnifferDelays);
            }
            delays = netSnifferDelaysMobile;
        } else if (NetType.Bluetooth == type) {
            if (null == netSnifferDelaysBluetooth) {
                netSnifferDelaysBluetooth = getIntArrayWithDefault("NET_SNIFFER_DELAYS_BLUETOOTH", netSnifferDelays);
            }
            delays = netSnifferDelaysBluetooth;
        } else if (NetType.Ether == type) {
            if (null == netSnifferDelaysEther) {
                netSnifferDelaysEther = getIntArrayWithDefault("NET_SNIFFER_DELAYS_ETHER", netSnifferDelays);
            }
            delays = netSnifferDelaysEther;
        } else if (NetType.Virtual == type) {
            if (null == netSnifferDelaysVirtual) {
                netSnifferDelaysVirtual = getIntArrayWithDefault("NET_SNIFFER_DELAYS_VIRTUAL", netSnifferDelays);
            }
            delays = netSnifferDelaysVirtual;
        } else if (NetType.Other == type) {
            if (null == netSnifferDelaysOther) {
                netSnifferDelaysOther = getIntArrayWithDefault("NET_SNIFFER_DELAYS_OTHER", netSnifferDelays);
            }
            delays = netSnifferDelaysOther;
        } else if (NetType.Unknow == type) {
            if (null == netSnifferDelaysOther) {
                netSnifferDelaysOther = getIntArrayWithDefault("NET_SNIFFER_DELAYS_OTHER", netSnifferDelays);
            }
            delays = netSnifferDelaysOther;
        } else {
            // no network
            return delay;
        }

        // retries beyond the configured list reuse the last delay
        delay = delays[delays.length <= retry ? delays.length - 1 : retry];

        // Delays below 100 are raised to 100, so a configured 0 or 50 yields 100. A null or None
        // type returns 0 earlier and so skips this floor.
        if (100 > delay) {
            delay = 100;
        }
        return delay;
    }

    /**
     * Ping settings follow the same lazy-load pattern, and the address and port fall back to the
     * detect values.
     */
    private static NetModel netPingModel = null;
    private static String netPingAddr = null;
    private static int netPingPort = 0;
    private static int netPingCycle = 0;
    private static int netPingThreadsPerCycle = 0;
    private static int netPingThreadsPerCycleWifi = 0;
    private static int netPingThreadsPerCycleMobile = 0;
    private static int netPingThreadsPerCycleOther = 0;
    private static int netPingPacketPerThread = 0;
    private static int netPingPacketPerThreadWifi = 0;
    private static int netPingPacketPerThreadMobile = 0;
    private static int netPingPacketPerThreadOther = 0;
    private static int netPingPacketInterval = 0;
    private static int netPingPacketIntervalWifi = 0;
    private static int netPingPacketIntervalMobile = 0;
    private static int netPingPacketIntervalOther = 0;

    /**
     * Parses NET_PING_MODEL once. HTTP maps to Tcp, and a missing or unknown name takes the
     * downgraded getDetectModel() result. No address or port check follows, unlike getDetectModel
     * and getSnifferModel, so the cached value is returned as parsed.
     */
    static NetModel getPingModel() {
        if (null == netPingModel) {
            String str = getStringWithDefault("NET_PING_MODEL", null);
            if (null != str) {
                if (str.equalsIgnoreCase("TCP")) {
                    netPingModel = NetModel.Tcp;
                } else if (str.equalsIgnoreCase("ICMP")) {
                    netPingModel = NetModel.Icmp;
                } else if (str.equalsIgnoreCase("DUMMY")) {
                    netPingModel = NetModel.Dummy;
                } else if (str.equalsIgnoreCase("HTTP")) {
                    netPingModel = NetModel.Tcp;
                } else if (str.equalsIgnoreCase("SYSTEM")) {
                    netPingModel = NetModel.System;
                } else {
                    netPingModel = getDetectModel();
                }
            } else {
                netPingModel = getDetectModel();
            }
        }
        return netPingModel;
    }

    /**
     * Tries NET_PING_ADDR, then getDetectAddr().
     */
    static String getPingAddr() {
        if (!NetUtils.isAvaliableAddr(netPingAddr)) {
            netPingAddr = getStringWithDefault("NET_PING_ADDR", "");
            if (!NetUtils.isAvaliableAddr(netPingAddr)) {
                netPingAddr = getDetectAddr();
            }
        }
        return netPingAddr;
    }

    /**
     * Tries NET_PING_PORT, then getDetectPort(). The result is 0 when neither key is set.
     */
    static int getPingPort() {
        if (!NetUtils.isAvaliablePort(netPingPort)) {
            netPingPort = getIntWithDefault("NET_PING_PORT", 0);
            if (!NetUtils.isAvaliablePort(netPingPort)) {
                netPingPort = getDetectPort();
            }
        }
        return netPingPort;
    }

    /**
     * Both parameters are ignored: one NET_PING_CYCLE value (default 1) serves every network type.
     */
    static int getPingCycles(NetType type, NetSubType subType) {
        if (0 >= netPingCycle) {
            netPingCycle = getIntWithDefault("NET_PING_CYCLE", 1);
        }
        return netPingCycle;
    }

    /**
     * NET_PING_THREADS_PER_CYCLE (default 5) is the base for the WIFI and Mobile keys. Every other
     * type, including None, Unknow and null, uses the OTHER key. A value at or below 0 is re-read
     * on each call.
     */
    static int getPingThreadsPerCycle(NetType type, NetSubType subType) {
        if (0 >= netPingThreadsPerCycle) {
            netPingThreadsPerCycle = getIntWithDefault("NET_PING_THREADS_PER_CYCLE", 5);
        }

        if (NetType.WIFI == type) {
            if (0 >= netPingThreadsPerCycleWifi) {
                netPingThreadsPerCycleWifi = getIntWithDefault("NET_PING_THREADS_PER_CYCLE_WIFI", netPingThreadsPerCycle);
            }
            return netPingThreadsPerCycleWifi;
        } else if (NetType.Mobile == type) {
            if (0 >= netPingThreadsPerCycleMobile) {
                netPingThreadsPerCycleMobile = getIntWithDefault("NET_PING_THREADS_PER_CYCLE_MOBILE", netPingThreadsPerCycle);
            }
            return netPingThreadsPerCycleMobile;
        } else {
            if (0 >= netPingThreadsPerCycleOther) {
                netPingThreadsPerCycleOther = getIntWithDefault("NET_PING_THREADS_PER_CYCLE_OTHER", netPingThreadsPerCycle);
            }
            return netPingThreadsPerCycleOther;
        }
    }

    /**
     * Uses the same pattern with NET_PING_PACKET_PER_THREAD as the base, default 1.
     */
    static int getPingPacketsPerThread(NetType type, NetSubType subType) {
        if (0 >= netPingPacketPerThread) {
            netPingPacketPerThread = getIntWithDefault("NET_PING_PACKET_PER_THREAD", 1);
        }

        if (NetType.WIFI == type) {
            if (0 >= netPingPacketPerThreadWifi) {
                netPingPacketPerThreadWifi = getIntWithDefault("NET_PING_PACKET_PER_THREAD_WIFI", netPingPacketPerThread);
            }
            return netPingPacketPerThreadWifi;
        } else if (NetType.Mobile == type) {
            if (0 >= netPingPacketPerThreadMobile) {
                netPingPacketPerThreadMobile = getIntWithDefault("NET_PING_PACKET_PER_THREAD_MOBILE", netPingPacketPerThread);
            }
            return netPingPacketPerThreadMobile;
        } else {
            if (0 >= netPingPacketPerThreadOther) {
                netPingPacketPerThreadOther = getIntWithDefault("NET_PING_PACKET_PER_THREAD_OTHER", netPingPacketPerThread);
            }
            return netPingPacketPerThreadOther;
        }
    }

    /**
     * Uses the same pattern with NET_PING_PACKET_INTERVAL as the base, default 100. With only
     * NET_PING_PACKET_INTERVAL=250 set, a Mobile call returns 250.
     */
    static int getPingPacketInterval(NetType type, NetSubType subType) {
        if (0 >= netPingPacketInterval) {
            netPingPacketInterval = getIntWithDefault("NET_PING_PACKET_INTERVAL", 100);
        }

        if (NetType.WIFI == type) {
            if (0 >= netPingPacketIntervalWifi) {
                netPingPacketIntervalWifi = getIntWithDefault("NET_PING_PACKET_INTERVAL_WIFI", netPingPacketInterval);
            }
            return netPingPacketIntervalWifi;
        } else if (NetType.Mobile == type) {
            if (0 >= netPingPacketIntervalMobile) {
                netPingPacketIntervalMobile = getIntWithDefault("NET_PING_PACKET_INTERVAL_MOBILE", netPingPacketInterval);
            }
            return netPingPacketIntervalMobile;
        } else {
            if (0 >= netPingPacketIntervalOther) {
                netPingPacketIntervalOther = getIntWithDefault("NET_PING_PACKET_INTERVAL_OTHER", netPingPacketInterval);
            }
            return netPingPacketIntervalOther;
        }
    }

}
