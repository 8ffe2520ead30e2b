package com.selrelor.baselib.pay.alipay;

import java.util.Map;

/**
 * The result map of Alipay's PayTask.payV2 as fields: resultStatus ("9000" paid, "8000" in
 * process, "6001" cancelled ...), result (the signed reply) and memo (Alipay's message). Missing
 * keys stay null.
 */
public class AlipayResult {

    public String resultStatus;
    public String result;
    public String memo;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }
}
