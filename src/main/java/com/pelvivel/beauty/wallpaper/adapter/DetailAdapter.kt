/*
 * Shows WallpaperImage items in a RecyclerView, with the likeIv, shareIv, downIv, downTv and setIv
 * buttons on each item. A full bind refreshes the lock and like state, then loads the cover.
 * Static items show it in imageIv. Dynamic items show it in the control view's thumbnail and add a
 * PreloadManager task, which onViewDetachedFromWindow removes. Like, unlock and save changes
 * arrive through the notify methods as payload updates. The two observers are registered only
 * while the adapter is attached to a RecyclerView, and holders keeps the last holder bound at each
 * position for getHolder.
 */
package com.pelvivel.beauty.wallpaper.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.pelvivel.beauty.wallpaper.R
import com.pelvivel.beauty.wallpaper.entity.WallpaperImage
import com.pelvivel.beauty.wallpaper.widgets.refresh.TikTokView

import unnamed.DetailLikeObserver
import unnamed.ItemButtonClickListener
import unnamed.Logger
import unnamed.DetailUnlockObserver
import unnamed.gx
import unnamed.LikeText
import unnamed.PreloadManager
import unnamed.tC
import unnamed.uC

/**
 * Both view types inflate the same layout. TYPE_VIDEO only changes which image view shows the
 * cover and whether PreloadManager is called.
 */
class DetailAdapter(context: Context) : RecyclerView.Adapter<DetailAdapter.ViewHolder>() {

    val TAG = "DetailAdapter"

    /**
     * Both observers are given this adapter and are registered only between
     * onAttachedToRecyclerView and onDetachedFromRecyclerView.
     */
    private val likeObserver = DetailLikeObserver(this)

    private val unlockObserver = DetailUnlockObserver(this)

    /**
     * These view type ids are only compared with each other in onBindViewHolder; they never choose
     * a layout.
     */
    private val TYPE_IMAGE = 1000

    private val TYPE_VIDEO = 1001

    /**
     * setOnItemChanged sets this. It is checked at the end of each full bind and cleared once it
     * returns true.
     */
    var onItemChanged: OnItemChangedListener? = null

    private val layoutInflater: LayoutInflater

    /**
     * This is the backing list. setData appends to it, and every index-based method reads it
     * directly, so indexes match adapter positions.
     */
    val data: MutableList<WallpaperImage> = mutableListOf()

    /**
     * Holders are keyed by the position they were last bound at. A holder rebound elsewhere also
     * stays under its old key, because entries are never removed.
     */
    private val holders: MutableMap<Int, ViewHolder> = mutableMapOf()

    var onItemViewClickListener: OnItemViewClickListener? = null

    private val onClickListener: View.OnClickListener = ItemButtonClickListener(this)

    init {
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Returns null when no holder has been bound at that position yet.
     */
    fun getHolder(position: Int) : ViewHolder? {
        Logger.log("holders:" + holders.size)
        return holders.get(position)
    }

    class ViewHolder(containerView: View) : RecyclerView.ViewHolder(containerView) {

        init {
            // The holder is stored as the root view's tag, so code that has only the view can get
            // the holder back with getTag.
            containerView.setTag(this)
        }

        val controlView: TikTokView = containerView.findViewById(R.id.videoControlLayout)
        val videoContainer: FrameLayout = containerView.findViewById(R.id.videoContainerLayout)
        /**
         * This is found inside controlView, not the root view. handleVideo loads covers into it
         * and onViewRecycled resets it.
         */
        var coverIv: ImageView = controlView.findViewById(R.id.iv_thumb)
    }

    /**
     * The lookup is by uniqueId, so an id that is not in the list does nothing. The "like" payload
     * redraws only the icon, and updateLike reads that state again from tC.c.b rather than from
     * this flag.
     */
    fun notifyLieChanged(uniqueId: String, like: Boolean) {
        val index = data.indexOfFirst { it.uniqueId == uniqueId }
        if (index >= 0) {
            data[index].isLiked = like;
            notifyItemChanged(index, "like");
        }
    }

    /**
     * This only ever sets isUnlock to true, and an id that is not in the list is ignored.
     */
    fun notifyUnlockedChanged(uniqueId: String) {
        val index = data.indexOfFirst { it.uniqueId == uniqueId }
        if (index >= 0) {
            data[index].isUnlock = true
            notifyItemChanged(index, "unlock");
        }
    }

    fun getItem(index: Int): WallpaperImage {
        return data[index]
    }

    override fun getItemCount(): Int {
        return data.size;
    }

    /**
     * isDynamic items are TYPE_VIDEO and all others are TYPE_IMAGE. A position outside data throws
     * from getItem.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position).isDynamic) TYPE_VIDEO else TYPE_IMAGE;
    }

    fun hasItem(index: Int): Boolean {
        return index >= 0 && itemCount > index
    }

    /**
     * Indexes out of range are ignored instead of being passed to notifyItemChanged.
     */
    fun notifySaved(index: Int) {
        if (index >= 0 && index < data.size) {
            notifyItemChanged(index, "saved")
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        tC.c.a(likeObserver);
        uC.g.a(unlockObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        tC.c.b(likeObserver);
        uC.g.b(unlockObserver)
    }

    /**
     * This appends rather than replaces, so passing the same list twice shows each item twice.
     * Existing holders entries are left as they are.
     */
    fun setData(d: List<WallpaperImage>) {
        data.addAll(d)
        notifyDataSetChanged()
    }

    /**
     * Hears the clicks on an item's buttons, with the clicked view.
     */
    fun interface OnItemViewClickListener {
        fun onItemViewClick(view: View)
    }

    /**
     * Runs the action with the position of the first item that binds, once.
     */
    fun setOnItemChanged(action: (Int) -> Unit) {
        // The wrapper always returns true, so the action runs once, on the first full bind after
        // it is set, and the listener is then dropped.
        onItemChanged = OnItemChangedListener { _, position ->
            action(position)
            true
        }
    }

    fun interface OnItemChangedListener {
        fun onChanged(holder: ViewHolder, position: Int): Boolean
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = layoutInflater.inflate(R.layout.wallpaper_item_layout_detail, parent, false);
        return ViewHolder(view)
    }

    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // adapterPosition is -1 once the item has been removed, so this check skips views whose
        // data is gone.
        if (holder.adapterPosition >= 0 && holder.adapterPosition < data.size) {
            val image = data[holder.adapterPosition]
            if (image.isDynamic) {
                // Undoes the addPreloadTask that handleVideo made for the same videoUrl.
                PreloadManager.getInstance(holder.itemView.context)
                        .removePreloadTask(image.videoUrl)
            }
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        // Both image views go back to the placeholder and are passed to gx.a before the holder is
        // reused, so the next bind starts from the placeholder.
        val imageIv = holder.itemView.findViewById<ImageView?>(R.id.imageIv)
        if (imageIv != null) {
            imageIv.setImageResource(R.mipmap.wallpaper_ic_detail_placeholder)
            gx.a(imageIv.context, imageIv)
        }
        val holderCoverIv = holder.coverIv
        if (holderCoverIv != null) {
            holderCoverIv.setImageResource(R.mipmap.wallpaper_ic_detail_placeholder)
            gx.a(holderCoverIv.context, holderCoverIv)
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var item = getItem(position)
        // Locked items recompute isUnlock on every bind from uC.g.a with the uniqueId and
        // uC.g.b(). Unlocked items keep their flag.
        if (item.isLock) {
            item.isUnlock = uC.g.a(item.uniqueId, uC.g.b())
        }
        holders[position] = holder
        // All five buttons share one listener instance, and it receives the clicked view.
        holder.itemView.findViewById<ImageView>(R.id.likeIv).setOnClickListener(onClickListener)
        holder.itemView.findViewById<ImageView>(R.id.shareIv).setOnClickListener(onClickListener)
        holder.itemView.findViewById<ImageView>(R.id.downIv).setOnClickListener(onClickListener)
        holder.itemView.findViewById<TextView>(R.id.downTv).setOnClickListener(onClickListener)
        holder.itemView.findViewById<ImageView>(R.id.setIv).setOnClickListener(onClickListener)

        updateLike(holder, item)
        val likeView = holder.itemView.findViewById<TextView>(R.id.likeTv)
        likeView.text = LikeText.forDetail(item)

        // This uses the same rule as getItemViewType and is read again here because both view
        // types share one layout and one holder class.
        val itemViewType = getItemViewType(position)
        if (itemViewType == TYPE_IMAGE) {
            handleImage(holder, item, position)
        } else if (itemViewType == TYPE_VIDEO) {
            handleVideo(holder, item, position)
        }
        // This runs after the cover load has started, so the listener gets a fully bound holder. A
        // true result clears the listener so later binds skip it.
        if (onItemChanged?.onChanged(holder, position) == true) {
            onItemChanged = null;
        }
    }

    /**
     * RecyclerView calls this overload for every bind. Among payloads only "like" changes views,
     * so "unlock" and "saved" payloads leave the holder as it was bound. An empty list falls
     * through to the full bind.
     */
    override fun onBindViewHolder(holder: DetailAdapter.ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            var item = getItem(position)
            payloads.forEach {
                when(it.toString()) {
                    "like" -> {
                        updateLike(holder, item)
                    }
                }
            }
        } else {
            super.onBindViewHolder(holder, position, payloads)
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateLike(holder: ViewHolder, item: WallpaperImage) {
        // The item's flag follows the like store, so that a tap toggles what the icon shows.
        item.isLiked = tC.c.b(item.uniqueId)
        holder.itemView.findViewById<ImageView>(R.id.likeIv).setImageResource(
            if (tC.c.b(item.uniqueId)) R.mipmap.wallpaper_ic_detail_like_pressed
            else R.mipmap.wallpaper_ic_detail_like_normal
        )
    }

    private fun handleImage(holder: ViewHolder, item: WallpaperImage, position: Int) {
        // Visibility is reset here because a recycled holder may come from a dynamic item whose
        // bind set imageIv to GONE.
        holder.itemView.findViewById<ImageView>(R.id.imageIv).visibility = View.VISIBLE
        gx.a(holder.itemView.findViewById<ImageView>(R.id.imageIv).context, item.coverUrl, holder.itemView.findViewById(R.id.imageIv), R.mipmap.wallpaper_ic_detail_placeholder)
    }

    private fun handleVideo(holder: ViewHolder, item: WallpaperImage, position: Int) {
        holder.itemView.findViewById<ImageView>(R.id.imageIv).visibility = View.GONE
        gx.a(holder.coverIv.context, item.coverUrl, holder.coverIv, R.mipmap.wallpaper_ic_detail_placeholder)
        // The task is added with its position, but onViewDetachedFromWindow removes it by URL
        // alone.
        PreloadManager.getInstance(holder.itemView.context)
            .addPreloadTask(item.videoUrl, position)
    }
}
