package com.obvizo.v2.core.common.utils.network

import java.io.File

/** A file to send as a multipart part, with its name and MIME type. */
class GBFileToUpload(val file: File, val fileName: String, val mimeType: String)
