package com.agile.frame.mvp.base

import unnamed.RepositoryManager

/**
 * Base of the models: holds the repository manager through which they create the API services.
 */
open class BaseModel(@JvmField protected val mRepositoryManager: RepositoryManager)
