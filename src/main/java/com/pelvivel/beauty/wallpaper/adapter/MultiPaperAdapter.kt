/*
 * Binds a mixed list of MultiPaperEntity rows with load-more support. PAPER rows show a wallpaper
 * card, while ADVERT rows use the same layout but bind nothing. Each card's image, like text and
 * like icon come from its WallpaperImage, and a "like" payload redraws only the icon. The like
 * observer is registered only while the adapter is attached, and notifyLieChanged turns like
 * changes into those payload updates. dataWithoutAd and getRealPosition translate between this
 * mixed list and a list of wallpapers alone.
 */
package com.pelvivel.beauty.wallpaper.adapter

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.pelvivel.beauty.wallpaper.R
import com.pelvivel.beauty.wallpaper.entity.MultiPaperEntity
import com.pelvivel.beauty.wallpaper.entity.WallpaperImage
import com.pelvivel.beauty.wallpaper.entity.WallpaperLocalCount
import com.pelvivel.beauty.wallpaper.widgets.RatioImageView

import unnamed.ListLikeObserver
import unnamed.gx
import unnamed.LikeText
import unnamed.sE
import unnamed.tC

class MultiPaperAdapter : BaseMultiItemQuickAdapter<MultiPaperEntity, BaseViewHolder>(null), LoadMoreModule {

    init {
        // Both types map to the same layout, so only the branch in convert tells them apart.
        addItemType(MultiPaperEntity.PAPER, R.layout.wallpaper_item_layout_image)
        addItemType(MultiPaperEntity.ADVERT, R.layout.wallpaper_item_layout_image)
        //添加子视图点击事件
        addChildClickViewIds(R.id.useBtn, R.id.contentLayout)
    }

    /**
     * Registered only between onAttachedToRecyclerView and onDetachedFromRecyclerView.
     */
    private val likeObserver = ListLikeObserver(this)

    public override fun convert(holder: BaseViewHolder, item: MultiPaperEntity) {
        // This is set on every bind, ADVERT rows included. clipToOutline makes the row draw only
        // inside that outline.
        holder.itemView.outlineProvider = sE.b.a()
        holder.itemView.clipToOutline = true
        when(holder.itemViewType) {
            MultiPaperEntity.PAPER -> {
                handlePaper(holder, item);
            }
            MultiPaperEntity.ADVERT -> {
                handleAdvert(holder, item)
            }
        }
    }

    /**
     * The library calls this for partial updates. An empty payload list returns here, and a "like"
     * payload needs a non-null paper or paper!! throws.
     */
    public override fun convert(holder: BaseViewHolder, item: MultiPaperEntity, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        if (payloads.isEmpty()) {
            return
        }
        payloads.forEach {
            when(it.toString()) {
                "like" -> {
                    updateLike(holder, item.paper!!)
                }
            }
        }
    }

    private fun handleAdvert(holder: BaseViewHolder, item: MultiPaperEntity) {
    }

    private fun handlePaper(holder: BaseViewHolder, item: MultiPaperEntity) {
        val paper = item.paper!!;
        holder.itemView.findViewById<RatioImageView>(R.id.imageIv).setCustomRatio(1.4117647f)
        gx.b(holder.itemView.context, paper.imageUrl, holder.itemView.findViewById<ImageView>(R.id.imageIv), R.drawable.wallpaper_ic_item_placeholder)
        val likeView = holder.itemView.findViewById<TextView>(R.id.likeTv)
        likeView.text = LikeText.forCard(paper);

        updateLike(holder, paper)
    }

    /**
     * 相应改变喜欢的状态
     */
    fun notifyLieChanged(uniqueId: String, like: Boolean) {
        // Only PAPER rows are searched, and each needs a non-null paper. The matching paper must
        // also be a WallpaperLocalCount, or the cast below throws.
        val index = data.indexOfFirst { it.itemType == MultiPaperEntity.PAPER && it.paper!!.uniqueId == uniqueId }
        if (index >= 0) {
            (getItem(index).paper as WallpaperLocalCount).isLiked = like
            notifyItemChanged(index, "like")
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    private fun updateLike(holder: BaseViewHolder, item: WallpaperImage) {
        //更新喜欢的状态
        var drawable = if (tC.c.b(item.uniqueId)) {
            ResourcesCompat.getDrawable(holder.itemView.resources, R.mipmap.wallpaper_ic_list_like_pressed, null)
        } else {
            ResourcesCompat.getDrawable(holder.itemView.resources, R.mipmap.wallpaper_ic_list_like_normal, null)
        }
        // setCompoundDrawables draws the drawable within its own bounds, so these are set to its
        // minimum size first. A null drawable leaves likeTv with no left icon.
        drawable?.setBounds(0, 0, drawable!!.minimumWidth, drawable!!.minimumHeight)
        holder.getView<TextView>(R.id.likeTv).setCompoundDrawables(drawable, null, null, null)
    }

    /**
     * Builds a new list on every read. It keeps the order and skips ADVERT rows and PAPER rows
     * without a paper.
     */
    val dataWithoutAd: List<WallpaperImage>
        get() {
            val images = mutableListOf<WallpaperImage>();
            data.forEach {
                if (it.itemType == MultiPaperEntity.PAPER && it.paper != null) {
                    images.add(it.paper!!)
                }
            }
            return images
        }

    /**
     * 获取列表中item排位。
     * 注意不包含广告
     * @param pos item实际位置
     *
     * @return item在壁纸列表中的位置
     */
    fun getRealPosition(pos: Int): Int {
        // Positions at or past getDefItemCount() map to 0.
        if (pos >= getDefItemCount()) {
            return 0
        }
        // Counts ADVERT rows from 0 through pos inclusive. For rows [PAPER, ADVERT, PAPER], pos 2
        // counts 1 and returns 1. A negative pos is returned unchanged.
        var usefulCount = 0;
        if (pos >= 0) {
            for (i in 0..pos) {
                if (data[i].itemType == MultiPaperEntity.ADVERT) {
                    usefulCount++;
                }
            }
        }
        return pos - usefulCount;
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        tC.c.a(likeObserver)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        tC.c.b(likeObserver)
    }

    /**
     * Puts the placeholder back and passes the view to gx.a before the holder is reused.
     */
    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        val imageIv = holder.itemView.findViewById<RatioImageView>(R.id.imageIv)
        if (imageIv != null) {
            imageIv.setImageResource(R.drawable.wallpaper_ic_item_placeholder)
            gx.a(imageIv.context, imageIv)
        }
    }
}
