package com.talletia.xinghomecloud.xhcc.sdk.interf;

import org.json.JSONObject;

/**
 * Every callback is handed a whole JSON object. None has a default body, so an implementer must
 * provide every method, even ones it ignores.
 */
public interface ResponseListener2
{
    /**
     * The reply callbacks run from A to Z, one method per letter.
     */
    void onReplyA(JSONObject object);

    void onReplyB(JSONObject object);

    void onReplyC(JSONObject object);

    void onReplyD(JSONObject object);

    void onReplyE(JSONObject object);

    void onReplyF(JSONObject object);

    void onReplyG(JSONObject object);

    void onReplyH(JSONObject object);

    void onReplyI(JSONObject object);

    void onReplyJ(JSONObject object);

    void onReplyK(JSONObject object);

    void onReplyL(JSONObject object);

    void onReplyM(JSONObject object);

    void onReplyN(JSONObject object);

    void onReplyO(JSONObject object);

    void onReplyP(JSONObject object);

    void onReplyQ(JSONObject object);

    void onReplyR(JSONObject object);

    void onReplyS(JSONObject object);

    void onReplyT(JSONObject object);

    void onReplyU(JSONObject object);

    void onReplyV(JSONObject object);

    void onReplyW(JSONObject object);

    void onReplyX(JSONObject object);

    void onReplyY(JSONObject object);

    void onReplyZ(JSONObject object);

    /**
     * Notice names differ by letter case, so onNoticeAA and onNoticeAa, or onNoticeBA and
     * onNoticeBa, are separate methods. Keep the exact case when implementing or calling them.
     */
    void onNoticeA(JSONObject object);

    void onNoticeAA(JSONObject object);

    void onNoticeAB(JSONObject object);

    void onNoticeAC(JSONObject object);

    void onNoticeAD(JSONObject object);

    void onNoticeAE(JSONObject object);

    void onNoticeAF(JSONObject object);

    void onNoticeAG(JSONObject object);

    void onNoticeAH(JSONObject object);

    void onNoticeAI(JSONObject object);

    void onNoticeAJ(JSONObject object);

    void onNoticeAK(JSONObject object);

    void onNoticeAL(JSONObject object);

    void onNoticeAM(JSONObject object);

    void onNoticeAN(JSONObject object);

    void onNoticeAO(JSONObject object);

    void onNoticeAP(JSONObject object);

    void onNoticeAQ(JSONObject object);

    void onNoticeAR(JSONObject object);

    void onNoticeAS(JSONObject object);

    void onNoticeAT(JSONObject object);

    void onNoticeAU(JSONObject object);

    void onNoticeAV(JSONObject object);

    void onNoticeAW(JSONObject object);

    void onNoticeAX(JSONObject object);

    void onNoticeAY(JSONObject object);

    void onNoticeAZ(JSONObject object);

    void onNoticeB(JSONObject object);

    void onNoticeBA(JSONObject object);

    void onNoticeBB(JSONObject object);

    void onNoticeC(JSONObject object);

    void onNoticeD(JSONObject object);

    void onNoticeE(JSONObject object);

    void onNoticeF(JSONObject object);

    void onNoticeG(JSONObject object);

    void onNoticeH(JSONObject object);

    void onNoticeI(JSONObject object);

    void onNoticeJ(JSONObject object);

    void onNoticeK(JSONObject object);

    void onNoticeL(JSONObject object);

    void onNoticeM(JSONObject object);

    void onNoticeN(JSONObject object);

    void onNoticeO(JSONObject object);

    void onNoticeP(JSONObject object);

    void onNoticeQ(JSONObject object);

    void onNoticeR(JSONObject object);

    void onNoticeS(JSONObject object);

    void onNoticeT(JSONObject object);

    void onNoticeU(JSONObject object);

    void onNoticeV(JSONObject object);

    void onNoticeW(JSONObject object);

    void onNoticeX(JSONObject object);

    void onNoticeY(JSONObject object);

    void onNoticeZ(JSONObject object);

    void onNoticeAa(JSONObject object);

    void onNoticeAb(JSONObject object);

    void onNoticeAc(JSONObject object);

    void onNoticeAd(JSONObject object);

    void onNoticeAe(JSONObject object);

    void onNoticeAf(JSONObject object);

    void onNoticeAg(JSONObject object);

    void onNoticeAh(JSONObject object);

    void onNoticeAi(JSONObject object);

    void onNoticeAj(JSONObject object);

    void onNoticeAk(JSONObject object);

    void onNoticeAl(JSONObject object);

    void onNoticeAm(JSONObject object);

    void onNoticeAn(JSONObject object);

    void onNoticeAo(JSONObject object);

    void onNoticeAp(JSONObject object);

    void onNoticeAq(JSONObject object);

    void onNoticeAr(JSONObject object);

    void onNoticeAs(JSONObject object);

    void onNoticeAt(JSONObject object);

    void onNoticeAu(JSONObject object);

    void onNoticeAv(JSONObject object);

    void onNoticeAw(JSONObject object);

    void onNoticeAx(JSONObject object);

    void onNoticeAy(JSONObject object);

    void onNoticeAz(JSONObject object);

    void onNoticeBa(JSONObject object);

    void onNoticeBb(JSONObject object);

    void onNoticeBc(JSONObject object);

    void onNoticeBd(JSONObject object);

    void onNoticeBe(JSONObject object);

    void onNoticeBf(JSONObject object);

    void onNoticeBg(JSONObject object);

    void onNoticeBh(JSONObject object);

    void onNoticeBi(JSONObject object);

    void onNoticeBj(JSONObject object);

    void onNoticeBk(JSONObject object);

    void onNoticeBl(JSONObject object);

    void onNoticeBm(JSONObject object);

    void onNoticeBn(JSONObject object);

    void onNoticeBo(JSONObject object);

    void onNoticeBp(JSONObject object);

    void onNoticeBq(JSONObject object);

    void onNoticeBr(JSONObject object);

    void onNoticeBs(JSONObject object);

    void onNoticeBt(JSONObject object);

    void onNoticeBu(JSONObject object);

    void onNoticeBv(JSONObject object);

    void onNoticeBw(JSONObject object);

    void onNoticeBx(JSONObject object);

    void onNoticeBy(JSONObject object);

    void onNoticeBz(JSONObject object);

    /**
     * This is the only callback with a second argument: an int index passed along with the object.
     */
    void onNoticeAIndexed(JSONObject object, int idx);
}
