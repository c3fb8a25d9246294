package unnamed

/**
 * The model type that the contracts extend.
 */
interface BaseModel
