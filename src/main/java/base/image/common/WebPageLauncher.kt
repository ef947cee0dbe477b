package base.image.common

typealias WebPageLauncher = com.bumptech.glide.Glide
