/*
 * Bundles one allowance type with its name, low flag, total and two lists of allowances, and
 * compares instances by value. equals and hashCode read the same six properties, so equal models
 * always hash equally. toString prints all six. The companion CREATOR rebuilds an instance by
 * reading six parcel values in constructor order.
 */
package com.jalvador.dev.virginmobile.data.uimodel

import android.os.Parcel
import android.os.Parcelable
import com.jalvador.dev.virginmobile.data.enumtype.MAAllowanceType
import com.jalvador.dev.virginmobile.data.model.balance.AllowanceModel
import com.jalvador.dev.virginmobile.util.interfaces.DefaultParcelable
import java.io.Serializable

class BreakdownUIModel(val type: MAAllowanceType,
                       private val name: String,
                       private val isLow: Boolean,
                       val total: AllowanceModel,
                       val breakdownAllowances: ArrayList<AllowanceModel>,
                       val moreAllowances: ArrayList<AllowanceModel>): Serializable, DefaultParcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BreakdownUIModel) return false

        // A difference in any one property makes the models unequal; the ArrayList comparisons
        // check size and elements in order, so the same allowances in another order count as
        // different.
        if (type != other.type || name != other.name || isLow != other.isLow ||
                total != other.total || breakdownAllowances != other.breakdownAllowances ||
                moreAllowances!= other.moreAllowances) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type.hashCode()
        result = 31 * result + name.hashCode()
        // The Boolean adds 1 or 0; if the running result after name is 10, isLow true gives
        // 31*10+1 = 311 and false gives 310.
        result = 31 * result + (if (isLow) 1 else 0)
        result = 31 * result + total.hashCode()
        result = 31 * result + breakdownAllowances.hashCode()
        result = 31 * result + moreAllowances.hashCode()
        return result
    }

    override fun toString(): String {
        return "BreakdownUIModel(type=$type, name=$name, isLow=$isLow, total=$total, breakdownAllowances=$breakdownAllowances, moreAllowances=$moreAllowances)"
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {}

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BreakdownUIModel> = DefaultParcelable.create {
            // Values are read in constructor order: type, name, isLow, total, then
            // breakdownAllowances and moreAllowances; the list casts check only for ArrayList, not
            // the element type.
            BreakdownUIModel(
                    it.readValue(MAAllowanceType::class.java.classLoader) as MAAllowanceType,
                    it.readValue(String::class.java.classLoader) as String,
                    it.readValue(Boolean::class.java.classLoader) as Boolean,
                    it.readValue(AllowanceModel::class.java.classLoader) as AllowanceModel,
                    it.readValue(ArrayList::class.java.classLoader) as ArrayList<AllowanceModel>,
                    it.readValue(ArrayList::class.java.classLoader) as ArrayList<AllowanceModel>)
        }
    }
}
