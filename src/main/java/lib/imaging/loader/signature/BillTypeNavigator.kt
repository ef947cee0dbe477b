package lib.imaging.loader.signature

import com.bumptech.glide.load.Key
import com.bumptech.glide.signature.ObjectKey
import java.security.MessageDigest

/**
 * Glide's cache signature made from a value: another value, another cache entry.
 */
class BillTypeNavigator(value: Any) : Key {
    private val key = ObjectKey(value)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) = key.updateDiskCacheKey(messageDigest)

    override fun equals(other: Any?) = other is BillTypeNavigator && other.key == key

    override fun hashCode() = key.hashCode()
}
