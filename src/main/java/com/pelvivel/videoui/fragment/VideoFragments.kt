package com.pelvivel.videoui.fragment

import androidx.fragment.app.Fragment

/**
 * The video feed page of home; the app holds none of its content yet.
 */
class HomeFeedVideoFragment : Fragment()

/**
 * The full-screen video page of home; the app holds none of its content yet.
 */
class FullVideoFragment : Fragment()
