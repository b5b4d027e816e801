/*
 * Draws six fixed step labels as a progress track driven by one index, selected: rows before it
 * are done, the row at it is pending, and later rows are empty. onBindViewHolder picks the icon
 * and both connector lines from that state. Taps on a row's icon move selected one step through
 * setStatus, which bounds it by 1 and apiStatus.value.
 */
package org.elvatro

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.gtc.t1.R

import ir.garlenix.android.ui.fragment.contract.CultivationContractFragment

class CultivationStatusAdapter(
    private val context: Context,
    private val listener: StatusListener,
    private val apiStatus : CultivationContractFragment.STATE
) :
    RecyclerView.Adapter<CultivationStatusAdapter.CultivationViewHolder>() {

    class CultivationViewHolder(binding: ListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val icon: ImageView = binding.cultivationIv
        val leftLine: ImageView = binding.cultivationLeftLineIv
        val rightLine: ImageView = binding.cultivationRightLineIv
        val label: TextView = binding.cultivationTv
    }

    private val logTag = CultivationStatusAdapter::class.java.name

    private var items = ArrayList<String>()

    /**
     * Distinct view-type codes that are only compared with each other; onCreateViewHolder ignores
     * them.
     */
    private val doneType = 11
    private val pendType = 12
    private val emptyType = 13

    /**
     * Starts at 0, so until setStatus runs the first row is pending and all others are empty.
     */
    private var selected = 0

    init {
        items = ArrayList()
        items.add("ثبت قرارداد")
        items.add("اداره کل غله")
        items.add("بانک کشاورزی")
        items.add("بیمه")
        items.add("خدمات حمایتی")
        items.add("وضعیت مالی")

    }

    /**
     * A done row steps back one, whatever its position; the pending row steps forward one; empty
     * rows do nothing. selected moves first, and setStatus then keeps or undoes the move.
     */
    private fun onItemClick(
        adapter: CultivationStatusAdapter,
        holder: CultivationStatusAdapter.CultivationViewHolder,
        view: View?,
    ) {
        val position = holder.adapterPosition
        val vType = adapter.getItemViewType(position)
        if (vType == doneType) {
            selected--
            setStatus(selected)
        } else if (vType == pendType) {
            selected++
            setStatus(selected)
        }
    }

    private fun bindIcons(holder: CultivationViewHolder, icon: Int, leftLine: Int, rightLine: Int) {
        holder.icon.setImageResource(icon)
        holder.leftLine.setImageResource(leftLine)
        holder.rightLine.setImageResource(rightLine)

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (position < selected) {
            doneType
        } else if (position == selected) {
            pendType
        } else {
            emptyType
        }
    }

    override fun onBindViewHolder(holder: CultivationViewHolder, position: Int) {

        when {
            // Connector colours follow the state: done rows are green on both sides, the pending
            // row is green only on the right, and empty rows are white on both sides.
            getItemViewType(position) == doneType -> {

                bindIcons(holder,
                    R.drawable.cultivation_done,
                    R.drawable.ic_rectangle_green_2,
                    R.drawable.ic_rectangle_green_2)

            }

            getItemViewType(position) == pendType -> {
                bindIcons(holder,
                    R.drawable.cultivation_pend,
                    R.drawable.ic_rectangle_white_150930,
                    R.drawable.ic_rectangle_green_2)

            }
            getItemViewType(position) == emptyType -> {
                bindIcons(holder,
                    R.drawable.cultivation_empty,
                    R.drawable.ic_rectangle_white_150930,
                    R.drawable.ic_rectangle_white_150930)

            }
        }

        // Row 0 has no right connector and the last row has no left one.
        holder.rightLine.visibility = if (position == 0) View.GONE else View.VISIBLE
        holder.leftLine.visibility =
            if (position == items.size - 1) View.GONE else View.VISIBLE

        holder.label.text = items[position]


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CultivationViewHolder {
        val binding = ListItemBinding.inflate(LayoutInflater.from(context), parent, false)
        val holder = CultivationViewHolder(binding)
        // Only the icon is clickable; the captured holder gives the position at tap time.
        holder.icon.setOnClickListener {
            onItemClick(
                this, holder, it)
        }
        return holder
    }

    /**
     * Example with apiStatus.value 3 and selected 2: a tap on the pending row makes selected 3,
     * and setStatus(3) notifies the listener and redraws. A further tap makes 4, which is above 3,
     * so selected drops back to 3. Below 1 it resets to 1 without a redraw or a listener call.
     */
    fun setStatus(status: Int) {
        Log.i(logTag, "setStatus: " + status)
        if (status < 1){
            selected = 1
        }
        else if (status > apiStatus.value){
            selected--
        }
        else{
            listener.onStatusChange(status)
            selected = status
            notifyDataSetChanged()
        }
    }

    interface StatusListener {
        fun onStatusChange(status: Int)
    }
}
