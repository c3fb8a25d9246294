package com.agile.frame.integration

/**
 * Marks a view whose requests follow a fragment's lifecycle.
 */
interface FragmentLifecycle
