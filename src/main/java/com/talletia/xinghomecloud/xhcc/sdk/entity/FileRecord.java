/*
 * Stores a record as twenty-one string slots, fieldA through fieldU, each null until its setter
 * runs. Every slot has a setter, but only fieldF and fieldJ can be read back through this class's
 * methods. The setters do no checks and each writes only its own slot, so they can be called in
 * any order.
 */
package com.talletia.xinghomecloud.xhcc.sdk.entity;

/**
 * <p/>
 * File记录
 */
public final class FileRecord {

	private String fieldA;
	private String fieldB;
	private String fieldC;
	private String fieldD;
	private String fieldE;
	private String fieldF;
	private String fieldG;
	private String fieldH;
	private String fieldI;
	private String fieldJ;
	private String fieldK;
	private String fieldL;
	private String fieldM;
	private String fieldN;
	private String fieldO;
	private String fieldP;
	private String fieldQ;
	private String fieldR;
	private String fieldS;
	private String fieldT;
	private String fieldU;



	public final void setFieldA(String entity) {
		this.fieldA = entity;
	}

	public final void setFieldE(String entity) {
		this.fieldE = entity;
	}

	public final void setFieldB(String entity) {
		this.fieldB = entity;
	}

	public final void setFieldK(String entity) {
		this.fieldK = entity;
	}

	public final void setFieldN(String entity) {
		this.fieldN = entity;
	}

	public final void setFieldO(String entity) {
		this.fieldO = entity;
	}

	public final void setFieldP(String entity) {
		this.fieldP = entity;
	}

	public final void setFieldQ(String entity) {
		this.fieldQ = entity;
	}

	public final void setFieldR(String entity) {
		this.fieldR = entity;
	}

	public final void setFieldD(String entity) {
		this.fieldD = entity;
	}

	public final void setFieldC(String entity) {
		this.fieldC = entity;
	}

	/**
	 * One of the only two getters; returns null if setFieldF was never called.
	 */
	public final String getFieldF() {
		return  fieldF;
	}

	public final  void setFieldF(String entity) {
		this.fieldF = entity;
	}

	public final void setFieldG(String entity) {
		this.fieldG = entity;
	}

	public final void setFieldH(String entity) {
		this.fieldH = entity;
	}

	public final void setFieldI(String entity) {
		this.fieldI = entity;
	}

	/**
	 * The other readable slot; returns null if setFieldJ was never called.
	 */
	public final String getFieldJ() {
		return  fieldJ;
	}

	public final  void setFieldJ(String entity) {
		this.fieldJ = entity;
	}

	public final void setFieldL(String entity) {
		this.fieldL = entity;
	}

	public final void setFieldM(String entity) {
		this.fieldM = entity;
	}

	public final void setFieldS(String entity) {
		this.fieldS = entity;
	}

	public final void setFieldT(String entity) {
		this.fieldT = entity;
	}

	public final void setFieldU(String entity) {
		this.fieldU = entity;
	}
}
