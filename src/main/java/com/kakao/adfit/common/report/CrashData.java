package com.kakao.adfit.common.report;

import java.util.EnumMap;

/**
 * A crash report: each field's value, put by CrashDataBuilder.
 */
public class CrashData extends EnumMap<ReportField, String> {
    /**
     * Fields keep ReportField declaration order; an unset field has no entry.
     */
    public CrashData() {
        super(ReportField.class);
    }
}
