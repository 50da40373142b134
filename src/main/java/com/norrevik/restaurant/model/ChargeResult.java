package com.norrevik.restaurant.model;

/**
 * Answer of /Charge and /ChargeCheckResult: Success, Message, QrCode and Tran_Id, as DmJsonTraceNo.
 */
public class ChargeResult extends DmJsonTraceNo {
}
