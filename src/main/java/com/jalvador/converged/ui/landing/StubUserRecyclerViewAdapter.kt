/*
 * Shows stub users as rows that allow one choice, marked by a radio button. The chosen row is kept
 * as an index into the current list rather than in the views, and each bind sets the radio state
 * from that index. A tap stores the row's position and redraws every row so the old choice clears.
 * filterList swaps the list and clears the choice, and selectedItem reads the user at the stored
 * index.
 */
package com.jalvador.converged.ui.landing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jalvador.android.youraccount.R
import com.jalvador.converged.model.stub.StubUser

class StubUserRecyclerViewAdapter(
    private var stubUsers: List<StubUser>
) : RecyclerView.Adapter<StubUserRecyclerViewAdapter.ViewHolder>() {

    /**
     * -1 means no selection; otherwise it is an index into the current stubUsers.
     */
    private var checkedItemPos: Int = -1

    fun filterList(filteredUsers: List<StubUser> ) {
        stubUsers = filteredUsers
        // Cleared because an old index would point into the previous list, where it could name a
        // different user or be out of range.
        checkedItemPos = -1
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.mobile_picker_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = stubUsers.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val stubUser = stubUsers[position]

        holder.descriptionView.text = stubUser.description
        holder.msisdnView.text = stubUser.msisdn

        // Recycled holders keep their last checked state, so it is set explicitly on every bind.
        holder.radioButton.isChecked = checkedItemPos == position

        holder.itemView.setOnClickListener(View.OnClickListener {
            // Gives immediate feedback; the full refresh below then unchecks the previously chosen
            // row.
            holder.radioButton.isChecked = true
            if (checkedItemPos != position) {
                checkedItemPos = position
                notifyDataSetChanged()
            }
        })

        with(holder.view) {
            // Stores the bound StubUser on the row view.
            tag = stubUser
        }
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val descriptionView: TextView = view.findViewById(R.id.description)
        val msisdnView: TextView = view.findViewById(R.id.msisdn)
        val radioButton: RadioButton = view.findViewById(R.id.picked_radio)

        override fun toString(): String {
            return super.toString() + " '" + descriptionView.getText() + "'"
        }
    }

    /**
     * After tapping the third row, checkedItemPos is 2, so this returns stubUsers[2].
     */
    val selectedItem: StubUser?
        get() = if(checkedItemPos == -1) null else stubUsers[checkedItemPos]


}
