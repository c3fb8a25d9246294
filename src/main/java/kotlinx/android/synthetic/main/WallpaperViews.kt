/*
 * Fragment extension properties for the category list layout, each a findViewById on requireView,
 * so reading one before onCreateView returns or after onDestroyView throws IllegalStateException.
 */
package kotlinx.android.synthetic.main.wallpaper_frag_inner_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.pelvivel.beauty.wallpaper.R
import com.pelvivel.beauty.wallpaper.widgets.StatusLayout

// The views of wallpaper_frag_inner_list, by id, for the fragment that shows it.

val Fragment.refreshLayout: SwipeRefreshLayout get() = requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)

val Fragment.recyclerView: RecyclerView get() = requireView().findViewById<RecyclerView>(R.id.recyclerView)

/**
 * Typed as StatusLayout, so the layout must declare that class under this id.
 */
val Fragment.containerLayout: StatusLayout get() = requireView().findViewById<StatusLayout>(R.id.containerLayout)
