package com.game.alarm.pay;

import java.util.Map;

/**
 * 支付宝 PayTask.payV2 返回的结果（键 resultStatus、result、memo）；
 * resultStatus 9000 为支付成功，8000 为结果确认中
 */
public class PayResult {

    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
