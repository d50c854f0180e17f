package com.bi.musicstore.music

/** Answer of IMusicService.postMusic; a non-null one means the track was registered. */
class PostData
