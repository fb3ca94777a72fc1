/*
 * Plain mutable holder with no validation: the int and float amounts are set separately, so
 * nothing keeps them in agreement, and unit stays null until setUnit runs.
 */
package com.jalvador.dev.virginmobile.data.model.balance;

// Amount, as int and float, together with its unit
public final class AmountAndUnitModel {
    private int intAmount;
    private float floatAmount;
    private String unit;

    public final int getIntAmount() {
        return intAmount;
    }

    public final void setIntAmount(int amount) {
        this.intAmount = amount;
    }

    public final float getFloatAmount() {
        return floatAmount;
    }

    public final void setFloatAmount(float amount) {
        this.floatAmount = amount;
    }

    public final String getUnit() {
        return unit;
    }

    public final void setUnit(String unit) {
        this.unit = unit;
    }
}
