/*
 * Bundles several unrelated callback interfaces into one class, where the integer `type` fixed at
 * construction picks the behaviour of the view-model factory, module version selection and barcode
 * encoding. The largest path is encode: for type 19 it hands the work to a writer chosen from the
 * format, and for any other type it runs a full Data Matrix pipeline. That pipeline goes from
 * encoder switching and padding through error codewords, diagonal module placement and alignment
 * patterns to integer scaling into a PixelMatrix. Other overrides log installer results, consent
 * form failures and unexpected exceptions, build a profile from a JSON reply, or return constants.
 * Helper methods keep a lazily created shared manager, rewrap registrar components and register
 * strings to be masked, and the companion gathers, filters, sorts and sends stored crash reports.
 */
package app.network2

import android.content.Context
import android.net.Uri
import android.util.Log
import barcode.BarcodeWriter
import barcode.EncodeHint
import broadcast.BroadcastHub
import callbacks.ReportsCallback
import codes.TypedCode
import com.google.android.gms.internal.ads.s3_2
import com.google.android.gms.internal.ads.zn0
import com.google.firebase.components.ComponentRegistrar
import common.CellGrid
import common.Checks
import common.OptionHolder
import common.Options
import common.ValueSupplier
import components.ComponentSpec
import consent.FormError
import consent.FormLoadFailureListener
import datamatrix.Correction
import datamatrix.Encoder
import datamatrix.EncodingState
import datamatrix.ModeEncoder
import datamatrix.ShapeHint
import datamatrix.SymbolLayout
import datamatrix.TableEncoder
import datamatrix.TripletEncoder
import executor.ExecutorWrapper
import grid.GridWriter
import instances.InstanceSource
import linear.CodeSetWriter
import linear.IndexedLinearWriter
import linear.LinearWriter
import loading.ReportLoader
import matrix.PixelMatrix
import models.SimpleViewModel
import modules.SelectionResult
import modules.VersionPolicy
import modules.VersionSource
import multi.MultiWriter
import org.json.JSONArray
import org.json.JSONObject
import profiling.DiagnosticsCallback
import ranges.IntStepIterator
import reports.CrashReport
import shared.CollectionUtils
import shared.ReportFiles
import sorting.SortOrder
import text.SpanSequence
import timing.TimeSource
import viewmodel.ViewModelExtras
import wrappers.ComponentFactoryWrapper
import java.io.File
import java.util.Arrays
import java.util.EnumMap
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.min

/**
 * One object serves many callback roles; `type` is read only by a, m, selectModule and encode, and
 * every other override behaves the same whatever its value.
 */
class SdkBridge(
    val type: Int
) : InstanceSource,
    androidx.lifecycle.u0_2,
    VersionPolicy,
    com.facebook.g_2,
    com.facebook.internal.k0_2,
    TimeSource,
    BarcodeWriter,
    TypedCode,
    DiagnosticsCallback,
    FormLoadFailureListener,
    ValueSupplier {
    /**
     * Each call reads the current Options.defaultOption, passes it through Checks.verify first,
     * and only then wraps it in a fresh OptionHolder.
     */
    override fun supply(): Any {
        val option = Options.defaultOption
        Checks.verify(option)
        return OptionHolder(option)
    }

    /**
     * modelClass is not consulted: type 4 yields n0_2(true) and every other type a new
     * SimpleViewModel, so each call returns a new instance.
     */
    override fun a(modelClass: Class<*>): androidx.lifecycle.r0_2 {
        when (type) {
            4 -> return androidx.fragment.app.n0_2(true)
            else -> return SimpleViewModel()
        }
    }

    /**
     * Reads the profile fields from the reply and hands the built profile on; a null reply stops
     * with a warning before any field is read.
     */
    override fun b(json: JSONObject?) {
        val userId: String? = json?.optString("")
        if (json == null || userId == null) {
            Log.w(
                "",
                "No user ID returned on Me request"
            )
            return
        }
        // The link is passed through Uri.parse whenever optString returns a non-null value, while
        // profile_picture uses an explicit null fallback so a missing key gives a null Uri rather
        // than a parsed one.
        val link = json.optString("link")
        val profile =
            com.facebook.o0_2(
                userId, json.optString("first_name"), json.optString("middle_name"),
                json.optString("last_name"), json.optString("name"),
                if (link != null) Uri.parse(link) else null,
                json.optString("profile_picture", null)?.let { Uri.parse(it) }
            )
        // The profile is passed on with the flag true.
        com.facebook.m_2.f.v().a(profile, true)
    }

    /**
     * Synchronized on this instance, so concurrent reads of tokenState are serialized; the
     * settings lookup is repeated on every read rather than cached.
     */
    @get:Synchronized
    val tokenState: com.facebook.internal.m_2
        get() {
            val settings =
                com.facebook.internal.z_2.b(com.facebook.a0_2.b())
            // With no settings available the value comes from com.facebook.internal.m_2.d.r();
            // otherwise the settings' own field g is returned.
            if (settings == null) {
                return com.facebook.internal.m_2.d.r()
            }
            return settings.g
        }

    /**
     * Wall-clock milliseconds, so the value can jump if the device clock is changed.
     */
    override fun now(): Long = System.currentTimeMillis()

    override fun e(): String? = "ig_refresh_token"

    /**
     * String.plus accepts a nullable value, so a null formError.message is appended as the text
     * "null" rather than failing.
     */
    override fun onFormLoadFailure(formError: FormError) {
        Log.e(
            "UserMessagingPlatform",
            "Failed to load and cache a form, error=".plus(formError.message)
        )
    }

    /**
     * Both branches return a new SelectionResult; `selection` is 1 to take the remote version, -1
     * to take the local one, and 0 when neither exists (the else branch only).
     */
    override fun selectModule(
        context: Context?,
        moduleId: String?,
        versions: VersionSource
    ): SelectionResult? {
        when (type) {
            // Type 6 asks for the remote version first (flag true) and consults the local version
            // only when the remote one is 0.
            6 -> {
                val result = SelectionResult()
                result.remoteVersion = versions.remoteVersion(
                    context,
                    moduleId,
                    true
                )
                // A non-zero remote version wins outright, so localVersion is never queried and is
                // left as SelectionResult sets it.
                if (result.remoteVersion != 0) {
                    result.selection = 1
                } else {
                    result.localVersion = versions.localVersion(context, moduleId)
                    // If both are 0 this branch assigns no selection, leaving whatever
                    // SelectionResult starts with.
                    if (result.localVersion != 0) {
                        result.selection = -1
                    }
                }
                return result
            }

            else -> {
                val result = SelectionResult()
                val remoteVersion: Int
                // The local version is queried first because it decides the flag passed to the
                // remote query: false when a local copy exists, true when it does not.
                result.localVersion = versions.localVersion(context, moduleId)
                if (result.localVersion != 0) {
                    remoteVersion = versions.remoteVersion(context, moduleId, false)
                    result.remoteVersion = remoteVersion
                } else {
                    remoteVersion = versions.remoteVersion(context, moduleId, true)
                    result.remoteVersion = remoteVersion
                }
                // Example: local 0 and remote 0 give 0; local 3 and remote 5 give 1; local 5 and
                // remote 5 give -1, because a tie favours the local copy.
                if (result.localVersion == 0 && remoteVersion == 0) {
                    result.selection = 0
                } else {
                    result.selection = if (result.localVersion >= remoteVersion) -1 else 1
                }
                return result
            }
        }
    }

    /**
     * Every call creates a new single-thread executor, so each caller owns a separate thread that
     * stays alive until that executor is shut down.
     */
    override fun get(): Any? =
        ExecutorWrapper(Executors.newSingleThreadExecutor(), 0)

    override fun getType(): String? =
        ""

    override fun onDiagnostic() {
        Log.d(
            "ProfileInstaller",
            "DIAGNOSTIC_PROFILE_IS_COMPRESSED"
        )
    }

    /**
     * Maps an installer result code to its name for logging; code 9 and any unlisted code leave
     * the message as an empty string.
     */
    override fun onResult(
        result: Int,
        data: Any?
    ) {
        var message: String? = ""
        when (result) {
            1 -> message = "RESULT_INSTALL_SUCCESS"
            2 -> message = "RESULT_ALREADY_INSTALLED"
            3 -> message = "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> message = "RESULT_NOT_WRITABLE"
            5 -> message = "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> message = "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> message = "RESULT_IO_EXCEPTION"
            8 -> message = "RESULT_PARSE_EXCEPTION"
            10 -> message = "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> message = "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> {}
        }
        // Codes 6, 7 and 8 are logged as errors with `data` cast to Throwable, so for those codes
        // `data` must be a Throwable or null, or the cast throws ClassCastException; every other
        // code is logged at debug level.
        if (result != 6 && result != 7 && result != 8) {
            Log.d("ProfileInstaller", message!!)
            return
        }
        Log.e("ProfileInstaller", message!!, data as Throwable?)
    }

    /**
     * Only the exception's string form is logged, under an empty tag.
     */
    override fun j(exception: com.facebook.u_2) {
        Log.e("", "Got unexpected exception: $exception")
    }

    override fun code(): Int =
        1

    override fun l(): String? =
        "refresh_access_token"

    /**
     * extras is ignored; both branches delegate to a, so the result depends on `type` exactly as a
     * decides.
     */
    override fun m(
        modelClass: Class<*>,
        extras: ViewModelExtras
    ): androidx.lifecycle.r0_2? =
        when (type) {
            4 -> a(modelClass)
            else -> a(modelClass)
        }

    /**
     * Renders `contents` as a PixelMatrix; type 19 acts as a format dispatcher and any other type
     * encodes Data Matrix itself.
     */
    override fun encode(
        contents: String,
        format: Int,
        hints: EnumMap<*, *>
    ): PixelMatrix? {
        when (type) {
            19 -> {
                // The format is first mapped through x0_2.g to a writer index, while the chosen
                // writer still receives the original format; indices 9, 12, 13 and any other
                // unlisted value throw with text built by zn0.w(format).
                val writer: BarcodeWriter = when (androidx.fragment.app.x0_2.g(format)) {
                    0 -> GridWriter()
                    1 -> LinearWriter()
                    2 -> IndexedLinearWriter(2)
                    3 -> IndexedLinearWriter(3)
                    4 -> IndexedLinearWriter(1)
                    // Index 5 creates SdkBridge(27); since 27 is not 19, that instance takes the
                    // Data Matrix branch below.
                    5 -> SdkBridge(27)
                    6 -> CodeSetWriter(1)
                    7 -> CodeSetWriter(0)
                    8 -> IndexedLinearWriter(0)
                    10 -> ModeEncoder(3)
                    11 -> ModeEncoder(5)
                    14 -> MultiWriter(20)
                    15 -> CodeSetWriter(2)
                    else -> throw IllegalArgumentException(
                        "".plus(
                            zn0.w(
                                format
                            )
                        )
                    )
                }
                return writer.encode(
                    contents,
                    format,
                    hints
                )
            }

            else -> {
                // The Data Matrix branch accepts only non-empty contents and format 6; anything
                // else throws IllegalArgumentException before any encoding state exists.
                if (contents.isEmpty()) {
                    throw IllegalArgumentException("Found empty contents")
                }
                if (format != 6) {
                    throw IllegalArgumentException(
                        "".plus(
                            zn0.w(
                                format
                            )
                        )
                    )
                }
                // Without a shape hint the encoder runs with ShapeHint.FORCE_NONE.
                var shape = hints[EncodeHint.DATA_MATRIX_SHAPE] as ShapeHint?
                if (shape == null) {
                    shape = ShapeHint.FORCE_NONE
                }
                // Supplying either a MIN_SIZE or a MAX_SIZE hint aborts with ClassCastException,
                // so only calls without size hints get through.
                if (hints[EncodeHint.MIN_SIZE] != null) {
                    throw ClassCastException()
                }
                if (hints[EncodeHint.MAX_SIZE] != null) {
                    throw ClassCastException()
                }
                // Array positions matter: state.nextEncoder is an index into this array, and
                // encoding always starts at index 0, TableEncoder(0).
                val encoders =
                    arrayOf<Encoder>(
                        TableEncoder(0), TableEncoder(1), TripletEncoder(0), TripletEncoder(1), ModeEncoder(1), ModeEncoder(0)
                    )
                val state = EncodingState(contents)
                state.shapeHint = shape
                if (contents.startsWith("") && contents.endsWith("")) {
                    state.writeCodeword('ì')
                    state.skipAtEnd = 2
                    state.position += 7
                } else if (contents.startsWith("") && contents.endsWith("")) {
                    state.writeCodeword('í')
                    state.skipAtEnd = 2
                    state.position += 7
                }
                // Each pass lets the current encoder consume input; a switch request in
                // nextEncoder is reset to -1 so it is acted on once, and the loop ends only when
                // the encoders have consumed all input.
                var encoderIndex = 0
                while (state.hasMoreInput()) {
                    encoders[encoderIndex].encode(state)
                    val next = state.nextEncoder
                    if (next >= 0) {
                        state.nextEncoder = -1
                        encoderIndex = next
                    }
                }
                // codewords is the state's live builder, so appends through state.writeCodeword
                // and direct appends below both land in it; `length` is a snapshot taken before
                // the optional codeword at 322.
                val codewords =
                    state.codewords
                val length = codewords.length
                // updateLayout picks a symbol layout for the current codeword count, and its
                // dataCapacity is the target that padding must reach.
                state.updateLayout(codewords.length)
                val capacity = state.layout.dataCapacity
                // When there is room and the last active encoder is not index 0, 4 or 5
                // (TableEncoder(0), ModeEncoder(1), ModeEncoder(0)), one extra 'þ' codeword is
                // written before padding.
                if (length < capacity && encoderIndex != 0 && encoderIndex != 5 && encoderIndex != 4) {
                    state.writeCodeword('þ')
                }
                // Fill the remaining capacity with a pad codeword followed by pseudo-random padding.
                if (codewords.length < capacity) {
                    codewords.append('\u0081')
                }
                // Each padding value depends on its 1-based position: with 5 codewords already
                // present, (6 * 149) % 253 + 130 = 265, which exceeds 254, so 11 is appended; with
                // 2 present, 447 % 253 + 130 = 324 becomes 70.
                while (codewords.length < capacity) {
                    val charValue =
                        ((codewords.length + 1) * 149) % 253 + 130
                    codewords.append(if (charValue > 254) (charValue - 254).toChar() else charValue.toChar())
                }
                val string = codewords.toString()
                // The layout is looked up again from the padded length and the shape; if it does
                // not report exactly that many data codewords, encoding stops with
                // IllegalArgumentException.
                val layout =
                    SymbolLayout.lookup(string.length, shape)
                val regionHeight = layout.regionHeight
                val regionWidth = layout.regionWidth
                @Suppress("UNUSED_VARIABLE")
                val factorTable = Correction.factorTable
                val dataCapacity = layout.dataCapacity
                val errorCapacity = layout.errorCapacity
                if (string.length != dataCapacity) {
                    throw IllegalArgumentException("The number of codewords does not match the selected symbol")
                }
                // Sized for data plus error codewords; the data is copied in first so error
                // codewords always follow it.
                val withErrorCodes =
                    StringBuilder(dataCapacity + errorCapacity)
                withErrorCodes.append(string)
                val blockCount = layout.blockCount()
                // With a single block the error codewords are computed over all data and simply
                // appended.
                if (blockCount == 1) {
                    withErrorCodes.append(Correction.createErrorCodewords(errorCapacity, string))
                } else {
                    // Interleaved blocks: each block gets its own error codewords.
                    withErrorCodes.setLength(withErrorCodes.capacity())
                    val dataSizes =
                        IntArray(blockCount)
                    val errorSizes =
                        IntArray(blockCount)
                    val startPositions =
                        IntArray(blockCount)
                    var block = 0
                    // blockDataLength takes a 1-based block number, hence nextBlock, while every
                    // block gets the same blockErrorLength.
                    while (block < blockCount) {
                        val nextBlock = block + 1
                        dataSizes[block] =
                            layout.blockDataLength(nextBlock)
                        errorSizes[block] =
                            layout.blockErrorLength
                        startPositions[block] = 0
                        if (block > 0) {
                            startPositions[block] =
                                startPositions[block - 1] + dataSizes[block]
                        }
                        block = nextBlock
                    }
                    // Block i takes data characters i, i + blockCount, i + 2·blockCount and so on;
                    // e.g. with 2 blocks and 6 data codewords, block 0 gets 0, 2, 4 and block 1
                    // gets 1, 3, 5.
                    var blockIndex = 0
                    while (blockIndex < blockCount) {
                        val blockData = StringBuilder(dataSizes[blockIndex])
                        var dataPosition = blockIndex
                        while (dataPosition < dataCapacity) {
                            blockData.append(string.get(dataPosition))
                            dataPosition += blockCount
                        }
                        val errorCodes = Correction.createErrorCodewords(
                            errorSizes[blockIndex],
                            blockData.toString()
                        )
                        // Error codewords are interleaved the same way after the data: with 2
                        // blocks of 3 error codewords each, block 0 fills offsets 0, 2, 4 past
                        // dataCapacity and block 1 fills 1, 3, 5.
                        var errorPosition = blockIndex
                        var errorIndex = 0
                        while (errorPosition < errorSizes[blockIndex] * blockCount) {
                            withErrorCodes.setCharAt(
                                dataCapacity + errorPosition,
                                errorCodes.get(errorIndex)
                            )
                            errorPosition += blockCount
                            errorIndex++
                        }
                        blockIndex++
                    }
                }
                val fullCodewords = withErrorCodes.toString()
                val numColumns = layout.horizontalRegions() * regionWidth
                val numRows = layout.verticalRegions() * regionHeight
                // The placement object receives the codewords and grid size through its fields c,
                // b (columns) and a (rows), and its cell array d.
                val placement = s3_2(0)
                placement.c = fullCodewords
                placement.b = numColumns
                placement.a = numRows
                val cells = ByteArray(numColumns * numRows)
                placement.d = cells
                // Every cell starts at -1; the sweeps below treat a negative cell as still free,
                // which is why only those cells receive placement.d calls.
                Arrays.fill(cells, (-1).toByte())
                val stride = placement.b
                val placed = placement.d as ByteArray
                var column = 0
                var position = 0
                // The diagonal walk starts at row 4, column 0 and repeats until both row and
                // column have run past the grid.
                var row = 4
                val secondLastRow = numRows - 2
                do {
                    // Corner cases of the placement pattern.
                    if (row == numRows && column == 0) {
                        val lastRow = numRows - 1
                        placement.b(lastRow, 0, position, 1)
                        placement.b(lastRow, 1, position, 2)
                        placement.b(lastRow, 2, position, 3)
                        placement.b(0, numColumns - 2, position, 4)
                        val lastColumn = numColumns - 1
                        placement.b(0, lastColumn, position, 5)
                        placement.b(1, lastColumn, position, 6)
                        placement.b(2, lastColumn, position, 7)
                        placement.b(3, lastColumn, position, 8)
                        position++
                    }
                    // Which corner cases fire depends on the column count: with 10 columns 10 % 4
                    // = 2, so this case fires and the next one does not; with 12 columns 12 % 8 =
                    // 4, so only the next one fires; with 16 columns only the case at row numRows
                    // + 4, column 2 applies.
                    if (row == secondLastRow && column == 0 && numColumns % 4 != 0) {
                        placement.b(numRows - 3, 0, position, 1)
                        placement.b(secondLastRow, 0, position, 2)
                        placement.b(numRows - 1, 0, position, 3)
                        placement.b(0, numColumns - 4, position, 4)
                        placement.b(0, numColumns - 3, position, 5)
                        placement.b(0, numColumns - 2, position, 6)
                        val lastColumn = numColumns - 1
                        placement.b(0, lastColumn, position, 7)
                        placement.b(1, lastColumn, position, 8)
                        position++
                    }
                    if (row == secondLastRow && column == 0 && numColumns % 8 == 4) {
                        placement.b(numRows - 3, 0, position, 1)
                        placement.b(secondLastRow, 0, position, 2)
                        placement.b(numRows - 1, 0, position, 3)
                        placement.b(0, numColumns - 2, position, 4)
                        val lastColumn = numColumns - 1
                        placement.b(0, lastColumn, position, 5)
                        placement.b(1, lastColumn, position, 6)
                        placement.b(2, lastColumn, position, 7)
                        placement.b(3, lastColumn, position, 8)
                        position++
                    }
                    if (row == numRows + 4 && column == 2 && numColumns % 8 == 0) {
                        val lastRow = numRows - 1
                        placement.b(lastRow, 0, position, 1)
                        val lastColumn = numColumns - 1
                        placement.b(lastRow, lastColumn, position, 2)
                        val thirdLastColumn = numColumns - 3
                        placement.b(0, thirdLastColumn, position, 3)
                        val secondLastColumn = numColumns - 2
                        placement.b(0, secondLastColumn, position, 4)
                        placement.b(0, lastColumn, position, 5)
                        placement.b(1, thirdLastColumn, position, 6)
                        placement.b(1, secondLastColumn, position, 7)
                        placement.b(1, lastColumn, position, 8)
                        position++
                    }
                    // Sweep up and to the right.
                    while (true) {
                        // Off-grid positions are skipped rather than ending the sweep, so a sweep
                        // that starts outside the grid can still enter it.
                        if (row < numRows && column >= 0 && placed[row * stride + column] < 0) {
                            placement.d(row, column, position)
                            position++
                        }
                        val nextRow = row - 2
                        val nextColumn = column + 2
                        if (nextRow < 0 || nextColumn >= numColumns) {
                            break
                        }
                        row = nextRow
                        column = nextColumn
                    }
                    // The loop stops on the last visited cell, so this steps one row up and five
                    // columns right of it; e.g. after ending at (0, 6) the down sweep starts at
                    // (-1, 11), skips that off-grid start and continues at (1, 9).
                    row--
                    column += 5
                    // Sweep down and to the left.
                    while (true) {
                        if (row >= 0 && column < numColumns && placed[row * stride + column] < 0) {
                            placement.d(row, column, position)
                            position++
                        }
                        val nextRow = row + 2
                        val nextColumn = column - 2
                        if (nextRow >= numRows || nextColumn < 0) {
                            break
                        }
                        row = nextRow
                        column = nextColumn
                    }
                    // Likewise five rows down and one column left of the last cell of the down
                    // sweep.
                    row += 5
                    column--
                } while (row < numRows || column < numColumns)
                val lastColumn = numColumns - 1
                val lastRow = numRows - 1
                // If the bottom-right cell was never assigned, it and the cell at (numRows - 2,
                // numColumns - 2) are both set to 1.
                if (placed[lastRow * stride + lastColumn] < 0) {
                    val filled: Byte = 1
                    placed[lastRow * stride + lastColumn] = filled
                    placed[secondLastRow * stride + numColumns - 2] = filled
                }
                // The grid adds two modules per region in each direction for the alignment
                // patterns; e.g. 2 horizontal regions of width 14 give a symbol 28 wide and a grid
                // 32 wide.
                val symbolWidth = layout.horizontalRegions() * regionWidth
                val symbolHeight = layout.verticalRegions() * regionHeight
                val gridWidth = layout.horizontalRegions() * regionWidth + (layout.horizontalRegions() shl 1)
                val gridHeight = layout.verticalRegions() * regionHeight + (layout.verticalRegions() shl 1)
                val grid = CellGrid(gridWidth, gridHeight)
                var gridY = 0
                for (y in 0 until symbolHeight) {
                    val regionRow = y % regionHeight
                    if (regionRow == 0) {
                        // Top alignment pattern of a data region.
                        var gridX = 0
                        for (x in 0 until layout.horizontalRegions() * regionWidth + (layout.horizontalRegions() shl 1)) {
                            grid.setCell(gridX, gridY, x % 2 == 0)
                            gridX++
                        }
                        gridY++
                    }
                    // Each data row starts with a solid module at the left of every region, copies
                    // cells equal to 1 as set, and ends each region with a module that alternates
                    // with row parity.
                    var gridX = 0
                    for (x in 0 until symbolWidth) {
                        val regionColumn = x % regionWidth
                        if (regionColumn == 0) {
                            grid.setCell(gridX, gridY, true)
                            gridX++
                        }
                        grid.setCell(gridX, gridY, placed[y * stride + x].toInt() == 1)
                        val nextX = gridX + 1
                        if (regionColumn == regionWidth - 1) {
                            grid.setCell(nextX, gridY, y % 2 == 0)
                            gridX += 2
                        } else {
                            gridX = nextX
                        }
                    }
                    // A row that closes a region also writes a solid row beneath it, so gridY
                    // advances by two.
                    val nextY = gridY + 1
                    if (regionRow == regionHeight - 1) {
                        // Bottom alignment pattern of a data region.
                        var bottomX = 0
                        for (x in 0 until layout.horizontalRegions() * regionWidth + (layout.horizontalRegions() shl 1)) {
                            grid.setCell(bottomX, nextY, true)
                            bottomX++
                        }
                        gridY += 2
                    } else {
                        gridY = nextY
                    }
                }
                // The grid is scaled by one integer factor and centred in 200×200; e.g. a 22×22
                // grid gets multiple min(9, 9) = 9, uses 198 pixels and a padding of 1 on each
                // side.
                val inputWidth = grid.width
                val inputHeight = grid.height
                val outputWidth = max(200, inputWidth)
                val outputHeight = max(200, inputHeight)
                val multiple = min(outputWidth / inputWidth, outputHeight / inputHeight)
                var leftPadding = (outputWidth - (inputWidth * multiple)) / 2
                var topPadding = (outputHeight - (inputHeight * multiple)) / 2
                val output: PixelMatrix
                // If either grid dimension exceeds 200, the output is the grid's own size with no
                // padding; e.g. a 210×20 grid yields multiple min(1, 10) = 1 and a 210×20 matrix.
                if (200 >= inputHeight && 200 >= inputWidth) {
                    output = PixelMatrix(200, 200)
                } else {
                    output = PixelMatrix(inputWidth, inputHeight)
                    leftPadding = 0
                    topPadding = 0
                }
                // The bits are cleared first, and each grid cell equal to 1 becomes a filled
                // multiple×multiple square at its scaled position.
                val bits = output.bits
                Arrays.fill(bits, 0)
                var inputY = 0
                var outputY = topPadding
                while (inputY < inputHeight) {
                    var outputX = leftPadding
                    var inputX = 0
                    while (inputX < inputWidth) {
                        if (grid.getCell(inputX, inputY) == 1) {
                            output.fillRegion(outputX, outputY, multiple, multiple)
                        }
                        inputX++
                        outputX += multiple
                    }
                    inputY++
                    outputY += multiple
                }
                return output
            }
        }
    }

    /**
     * Double-checked creation: the shared h_2.g is read without a lock, then re-read under a lock
     * on this instance before one is built and stored, so concurrent callers sharing this instance
     * create at most one.
     */
    fun sharedManager(): com.facebook.h_2 {
        val current = com.facebook.h_2.g
        return current
            ?: synchronized(this) {
                val currentSync = com.facebook.h_2.g
                if (currentSync != null) {
                    currentSync
                } else {
                    // The new instance is built from the BroadcastHub instance for a0_2.a() and a
                    // fresh b_2 cache, and it is stored in h_2.g before it is returned.
                    val broadcasts = BroadcastHub.getInstance(com.facebook.a0_2.a())
                    val cache = com.facebook.b_2()
                    val newInstance = com.facebook.h_2(broadcasts, cache)
                    newInstance.also {
                        com.facebook.h_2.g = it
                    }
                }
            }
    }

    fun isSpanSequence(charSequence: CharSequence?): Boolean =
        charSequence is SpanSequence

    fun log(
        behavior: com.facebook.n0_2,
        priority: Int,
        tag: String,
        string: String
    ) {
        com.facebook.a0_2.i(behavior)
    }

    /**
     * Forwards to log with a fixed priority of 3.
     */
    fun logDebug(
        behavior: com.facebook.n0_2,
        tag: String,
        string: String
    ) {
        log(
            behavior,
            3,
            tag,
            string
        )
    }

    fun logFormatted(
        behavior: com.facebook.n0_2,
        tag: String,
        format: String?,
        vararg args: Any?
    ) {
        synchronized(com.facebook.a0_2.b) {
        }
    }

    /**
     * Returns a new list in the same order and of the same size as the registrar's components;
     * each named component is rebuilt with all its fields kept except the factory, which becomes a
     * ComponentFactoryWrapper around the name and the original component.
     */
    fun processComponents(componentRegistrar: ComponentRegistrar): List<ComponentSpec> {
        @Suppress("UNCHECKED_CAST")
        val components = componentRegistrar.components as List<ComponentSpec>
        val arrayList =
            ArrayList<ComponentSpec>()
        for (component in components) {
            val name = component.name
            val result =
                if (name != null) {
                    val factory =
                        ComponentFactoryWrapper(
                            8,
                            name,
                            component
                        )
                    ComponentSpec(
                        name, component.interfaces, component.dependencies, component.instantiation,
                        component.type, factory, component.publishedTypes
                    )
                } else {
                    // Components whose name is null are passed through unchanged.
                    component
                }
            arrayList.add(result)
        }
        return arrayList
    }

    /**
     * Both methods synchronize on this instance, and the nested call is reentrant, so enabling
     * INCLUDE_ACCESS_TOKENS and registering the token happen under one lock.
     */
    @Synchronized
    fun registerAccessToken(accessToken: String) {
        com.facebook.a0_2.i(com.facebook.n0_2.INCLUDE_ACCESS_TOKENS)
        registerStringToReplace(accessToken)
    }

    @Synchronized
    fun registerStringToReplace(original: String) {
        // Maps the given string to the fixed text ACCESS_TOKEN_REMOVED; registering the same
        // string again just overwrites the entry with the same value.
        com.facebook.internal.c0_2.d.put(original, "ACCESS_TOKEN_REMOVED")
    }

    companion object {
        @JvmStatic
        fun sendCrashReports() {
            // Nothing is read or sent when com.facebook.internal.l0_2.w() returns true.
            if (com.facebook.internal.l0_2.w()) {
                return
            }
            val directory = ReportFiles.directory()
            // A missing directory or a null listing both give an empty array, and only files
            // accepted by the j0_2(1) filter are loaded.
            val listFiles: Array<File> =
                if (directory == null) arrayOf() else directory.listFiles(com.facebook.internal.j0_2(1)) ?: arrayOf()
            val reports =
                ArrayList<CrashReport>(listFiles.size)
            for (file in listFiles) {
                reports.add(ReportLoader.load(file))
            }
            val validReports =
                ArrayList<CrashReport>()
            // Reports failing isValid are dropped before sorting with SortOrder(6).
            for (report in reports) {
                if (report.isValid()) {
                    validReports.add(report)
                }
            }
            val sortedReports: List<*> = CollectionUtils.sortedWith(
                validReports,
                SortOrder(6)
            )
            val jSONArray =
                JSONArray()
            // Only the first five reports are sent.
            val iterator = android.support.v4.media.session.a_2.u(
                0,
                min(sortedReports.size, 5)
            ).iterator() as IntStepIterator
            // Each index from the iterator selects a report from the sorted list in order.
            while (iterator.hasMore) {
                jSONArray.put(sortedReports[iterator.nextInt()])
            }
            // send is called even when no reports qualify, with an empty array, and the callback
            // receives the whole sorted list rather than only the reports placed in the array.
            ReportFiles.send(
                "crash_reports",
                jSONArray,
                ReportsCallback(1, sortedReports)
            )
        }
    }
}
