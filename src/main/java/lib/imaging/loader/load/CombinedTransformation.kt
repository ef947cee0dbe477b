package lib.imaging.loader.load

import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation

/**
 * Glide's transformations applied one after another.
 */
class CombinedTransformation<T>(transformations: Collection<Transformation<T>>) : MultiTransformation<T>(transformations)
