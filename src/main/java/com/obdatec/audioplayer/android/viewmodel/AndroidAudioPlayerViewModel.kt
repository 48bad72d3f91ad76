/*
 * Wraps one audio player in an Android view model and exposes its status, audio output, time,
 * duration, waveform and tempo as state flows. Construction and each reset build the player from
 * InitializationParameters through a builder, wrap it in a coroutine adapter and then a focus
 * controller, and register one presenter whose inner UiUpdater writes events back into the flows.
 * Transport commands run in viewModelScope and first rebuild the player when the adapter is null,
 * as after a RELEASED status. Resets release the current player before swapping parameters and
 * rebuild only when that release succeeds.
 */
package com.obdatec.audioplayer.android.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.obdatec.audioplayer.NotSupportedFileException
import com.obdatec.audioplayer.android.AndroidAudioPlayerBuilder
import com.obdatec.audioplayer.android.AndroidAudioPlayerController
import com.obdatec.audioplayer.android.FocusingAudioPlayerController
import com.obdatec.audioplayer.android.adapter.AudioPlayerAdapterAudioOutputObserver
import com.obdatec.audioplayer.android.adapter.AudioPlayerAdapterStatusObserver
import com.obdatec.audioplayer.android.adapter.AudioPlayerWithCoroutineAdapter
import com.obdatec.audioplayer.android.presenter.AndroidAudioPlayerPresenter
import com.obdatec.audioplayer.android.presenter.UiUpdater
import com.obdatec.audioplayer.builder.AudioPlayerBuilder
import com.obdatec.audioplayer.model.AudioFocusController
import com.obdatec.audioplayer.model.AudioPlayerController
import com.obdatec.audioplayer.model.AudioStreamOutputController
import com.obdatec.audioplayer.model.EndOfFileReachedException
import com.obdatec.audioplayer.model.NoOpAudioFocusController
import com.obdatec.mediacodec.model.exception.CodecException
import com.obdatec.utility.AudioTime
import com.obdatec.utility.Utility
import com.obdatec.utility.file.SourceFromFile

import java.io.IOException
import java.nio.ByteBuffer

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

const val WAVE_FORM_INITIAL_SIZE = 500

/**
 * A viewmodel that manages an audio player.
 *
 * @param onNoAudioTrackFound invoked when the player cannot be created because of a codec error.
 * @param focusController offers the possibility to automate requesting audio focus to the operating system
 * when playing, pausing, stopping and releasing.
 */
class AndroidAudioPlayerViewModel(
    parameters: InitializationParameters,
    private val onNoAudioTrackFound: () -> Unit = {},
    private val focusController: AudioFocusController = NoOpAudioFocusController,
): ViewModel() {
    // Each build reads source, duration, format and stretching settings from here, so replacing it
    // takes effect only at the next initializeAudioPlayer.
    internal var parameters = parameters

    // Null when the parameters have no source or the build threw a CodecException, and cleared
    // once the status becomes RELEASED; transport commands rebuild the player when they find it
    // null.
    internal var audioPlayerAdapter: AndroidAudioPlayerController? = null
    private lateinit var audioPlayerBuilder: AudioPlayerBuilder

    // Flat waveform of 500 samples, each 100, shown before playback and whenever the status is
    // PAUSED; its size also sets the divisor used by reducedWaveForm.
    private val IDLE_SHORT_ARRAY = ShortArray(500){
        100
    }
    // Starts UNINITIALIZED and becomes READY only when initializeAdapter builds a player from a
    // non-null source.
    private val _status = MutableStateFlow(AudioPlayerWithCoroutineAdapter.Status.UNINITIALIZED)
    val status = _status.asStateFlow()

    private val _currentAudioOutput = MutableStateFlow(AudioPlayerWithCoroutineAdapter.AudioOutput.MUSIC)
    val currentAudioOutput = _currentAudioOutput.asStateFlow()


    /**
     * Current time in milliseconds, starting at 1. It is updated while playing.
     */
    private val _currentTimeInMilliseconds = MutableStateFlow(1L)
    val currentTimeInMilliseconds =_currentTimeInMilliseconds.asStateFlow()

    /**
     * Total duration of the audio material
     */
    var _durationInMilliSeconds = MutableStateFlow(parameters.duration.timeInMilliseconds)
    // Seeded from the constructor parameters and rewritten with the new duration on each build
    // that has a source.
    val durationInMilliSeconds = _durationInMilliSeconds.asStateFlow()

    /**
     * latest chunk of audio data extracted.
     */
    private val _waveformData = MutableStateFlow(IDLE_SHORT_ARRAY)
    // Holds the latest 16-bit chunk decoded in onSamplePlayed, or IDLE_SHORT_ARRAY while paused.
    val waveformData = _waveformData.asStateFlow()

    // Waveform data sampled down to at most as many points as the idle waveform
    val reducedWaveForm: Flow<ShortArray> = _waveformData.map { data ->
        val step = maxOf(1, data.size / IDLE_SHORT_ARRAY.size)
        // Keeps every step-th sample: 2048 samples give step 2048 / 500 = 4 and 512 points, while
        // 300 samples give step 1 and pass through unchanged.
        ShortArray(data.size / step) { index -> data[index * step] }
    }

    // Read by initializeBuilder at build time, so it determines the tempo of the next player
    // built.
    private val _timeStretchingFactor = MutableStateFlow(parameters.wsolaTimeStretchingParameters.tempo)
    val timeStretchingFactor = _timeStretchingFactor.asStateFlow()

    // Only updates the flow; the running player keeps its tempo until the next build copies this
    // value into the WSOLA parameters.
    fun setTimeStretchingFactor(newFactor: Double){
        _timeStretchingFactor.value = newFactor
    }


    // Declared before the init block because initializers and init blocks run in source order, and
    // the build in init registers this presenter with the builder and the player.
    private val presenter = AndroidAudioPlayerPresenter(AudioPlayerUiUpdater())

    init{
        // The construction-time build passes a no-op file-error callback; build-time codec errors
        // still reach onNoAudioTrackFound.
        initializeAudioPlayer{}
    }

    // Replaces the builder, then tries to build the adapter. A CodecException clears the adapter
    // and calls onNoAudioTrackFound; NotSupportedFileException and IOException call
    // onErrorReadingFile and leave audioPlayerAdapter as it was.
    private fun initializeAudioPlayer(
        onErrorReadingFile: () -> Unit,
    ){
        this.audioPlayerBuilder = initializeBuilder()
        try {
            this.audioPlayerAdapter = initializeAdapter(this.audioPlayerBuilder)
        } catch (ex: CodecException) {
            ex.printStackTrace()
            this.audioPlayerAdapter = null
            onNoAudioTrackFound.invoke()
        } catch (ex: NotSupportedFileException){
            ex.printStackTrace()
            onErrorReadingFile.invoke()
        } catch (ex: IOException){
            ex.printStackTrace()
            onErrorReadingFile.invoke()
        }
    }

    // Copies format, bit rate, stream type, channel count and sample rate from parameters and
    // registers the presenter for played samples; the stretching lambda uses the current
    // timeStretchingFactor as tempo instead of the tempo stored in parameters.
    private fun initializeBuilder(): AudioPlayerBuilder {
        return AndroidAudioPlayerBuilder()
            .setAudioSampleFormat(this.parameters.audioSampleFormat)
            .setBitRate(this.parameters.bitRate)
            .setAudioStreamType(this.parameters.audioStreamType)
            .setNumberOfChannel(this.parameters.numberOfChannel)
            .setSampleRate(this.parameters.sampleRate)
            .setOnSamplesPlayedListener(this.presenter)
            .setWithTimeStretching(this.parameters.withTimeStretching){
                it.setTimeStretchingParameters(
                    parameters.wsolaTimeStretchingParameters.copy(
                        tempo = timeStretchingFactor.value
                    )
                )
            }
    }

    // Returns null without touching any flow when source is null. Otherwise builds the player,
    // records its output (MUSIC when a music stream is set, else VOICE_CALL), refreshes duration,
    // marks status READY, and wraps the player in the coroutine adapter and then a
    // FocusingAudioPlayerController whose usage is VOICE_COMMUNICATION for VOICE_CALL and MEDIA
    // otherwise.
    private fun initializeAdapter(audioPlayerBuilder: AudioPlayerBuilder): AndroidAudioPlayerController?{
        return if(this.parameters.source != null) {
            val player = audioPlayerBuilder.getAudioPlayer(
                this.parameters.source!!,
                this.parameters.duration,
            )
            player.setObserver(this.presenter)
            if(player.isMusicOutputStreamSet()){
                _currentAudioOutput.value = AudioPlayerWithCoroutineAdapter.AudioOutput.MUSIC
            } else {
                _currentAudioOutput.value = AudioPlayerWithCoroutineAdapter.AudioOutput.VOICE_CALL
            }
            this._durationInMilliSeconds.value = this.parameters.duration.timeInMilliseconds

            this._status.value = AudioPlayerWithCoroutineAdapter.Status.READY
            val audioPlayerAdapter = AudioPlayerWithCoroutineAdapter(
                player as AudioPlayerController,
                player as AudioStreamOutputController,
                this.presenter as AudioPlayerAdapterStatusObserver,
                this.presenter as AudioPlayerAdapterAudioOutputObserver
            ) as AndroidAudioPlayerController
            FocusingAudioPlayerController(
                audioPlayerAdapter,
                focusController,
                if(_currentAudioOutput.value == AudioPlayerWithCoroutineAdapter.AudioOutput.VOICE_CALL) AudioFocusController.Usage.VOICE_COMMUNICATION else AudioFocusController.Usage.MEDIA
            ) as AndroidAudioPlayerController
        } else {
            null
        }
    }

    // Like the other transport commands, this runs in viewModelScope, rebuilds a missing player
    // first, and yields false if there is still no adapter; no onResult is passed, so the Boolean
    // goes unused.
    fun play(){
        this.executeAdapterCommandInCoroutine{
            resetIfNeededAndExecuteCommand {
                this.audioPlayerAdapter?.playRequest() ?: false
            }
        }
    }

    fun pause(){
        this.executeAdapterCommandInCoroutine {
            resetIfNeededAndExecuteCommand {
                this.audioPlayerAdapter?.pauseRequest() ?: false
            }
        }
    }

    fun stop(){
        this.executeAdapterCommandInCoroutine {
            resetIfNeededAndExecuteCommand {
                this.audioPlayerAdapter?.stopRequest() ?: false
            }
        }
    }

    fun setTime(timeInMilliseconds: Long){
        this.executeAdapterCommandInCoroutine {
            resetIfNeededAndExecuteCommand {
                this.audioPlayerAdapter?.setTimeRequest(timeInMilliseconds) ?: false
            }
        }

    }

    fun setMusicAudioOutput(){

        this.executeAdapterCommandInCoroutine {
            resetIfNeededAndExecuteCommand {
                this.audioPlayerAdapter?.setMusicAudioOutputRequest() ?: false
            }
        }
    }

    fun setVoiceCallAudioOutput(){
        this.executeAdapterCommandInCoroutine {
            resetIfNeededAndExecuteCommand {
                this.audioPlayerAdapter?.setVoiceCallAudioOutputRequest() ?: false
            }
        }
    }

    // Unlike the transport commands, release does not rebuild a missing player; a null adapter
    // just yields false.
    fun release() {
        this.executeAdapterCommandInCoroutine {
            this.audioPlayerAdapter?.releaseRequest() ?: false
        }
    }

    // Launches in GlobalScope instead of viewModelScope, so the request is not cancelled along
    // with the view model's scope; it does not rebuild a missing player and ignores the result.
    fun forceStop() {
        GlobalScope.launch {
            this@AndroidAudioPlayerViewModel.audioPlayerAdapter?.stopRequest()
        }
    }

    // Same scope choice and null handling as forceStop.
    fun forcePause() {
        GlobalScope.launch {
            this@AndroidAudioPlayerViewModel.audioPlayerAdapter?.pauseRequest()
        }
    }

    // Same scope choice and null handling as forceStop.
    fun forceRelease() {
        GlobalScope.launch {
            this@AndroidAudioPlayerViewModel.audioPlayerAdapter?.releaseRequest()
        }
    }

    // A missing adapter counts as released. Only a successful release swaps in the new parameters
    // and rebuilds; onViewModelReset receives the release result, and a failed release keeps the
    // old parameters and player.
    fun reset(
        initializationParameters: InitializationParameters,
        onViewModelReset: (Boolean) -> Unit = {},
        onErrorReadingFile: () -> Unit = {},
    ){
        executeAdapterCommandInCoroutine {
            val released = this.audioPlayerAdapter?.releaseRequest() ?: true
            if(released){
                this@AndroidAudioPlayerViewModel.parameters = initializationParameters
                this@AndroidAudioPlayerViewModel.initializeAudioPlayer(onErrorReadingFile)
            }
            onViewModelReset(released)
            released
        }
    }

    // Keeps every other setting of the current parameters and replaces only source, duration and
    // the stretching flag. For example, withTimeStretching = false sets the tempo flow to 1.0
    // before the rebuild reads it.
    fun reset(
        source: SourceFromFile,
        duration: AudioTime,
        onViewModelReset: (Boolean) -> Unit = {},
        onErrorReadingFile: () -> Unit = {},
        withTimeStretching: Boolean = true,
    ){
        executeAdapterCommandInCoroutine {
            val released = this.audioPlayerAdapter?.releaseRequest() ?: true
            if(released){
                // Without time stretching the factor goes back to normal speed
                if(!withTimeStretching){
                    this.setTimeStretchingFactor(1.0)
                }
                this@AndroidAudioPlayerViewModel.parameters = this@AndroidAudioPlayerViewModel.parameters.copy(
                    source = source,
                    duration = duration,
                    withTimeStretching = withTimeStretching
                )
                this@AndroidAudioPlayerViewModel.initializeAudioPlayer(onErrorReadingFile)
            }
            onViewModelReset(released)
            released
        }
    }

     // Commands launched here are cancelled when viewModelScope ends; onResult gets the command's
     // Boolean, and no caller shown passes one.
     private fun executeAdapterCommandInCoroutine(
        onResult: (Boolean) -> Unit = {},
        command: suspend () -> Boolean
    ){
        viewModelScope.launch {
            onResult(command())
        }
    }

    // A null adapter is rebuilt from the current parameters with a no-op file-error callback
    // before the command runs. An EndOfFileReachedException from the rebuild or the command
    // becomes the parameters' onEndOfAudioReached callback and a false result; other exceptions
    // propagate to the launching coroutine.
    private suspend fun resetIfNeededAndExecuteCommand(command: suspend () -> Boolean) : Boolean {
        return try {
            if(this.audioPlayerAdapter == null){
                this.initializeAudioPlayer{}
            }
            command()
        } catch (ex: EndOfFileReachedException){
            ex.printStackTrace()
            this.parameters.onEndOfAudioReached.invoke()
            false
        }
    }

    // Time-setting and output-setting statuses are treated as short detours: a SETTING status is
    // shown only when the current status is PAUSED, PLAYING or READY, and the matching SUCCESS or
    // FAILED status restores the status saved at that moment instead of being shown.
    private inner class AudioPlayerUiUpdater: UiUpdater {
        /**
         * Shared by both detours and starts at PAUSED, so a SUCCESS or FAILED that arrives without
         * an accepted SETTING status restores PAUSED or the status saved by the last detour.
         */
        var statusBeforeTimeOrOutputSetting: AudioPlayerWithCoroutineAdapter.Status = AudioPlayerWithCoroutineAdapter.Status.PAUSED

        override fun onStatusChange(newStatus: AudioPlayerWithCoroutineAdapter.Status){
            if (newStatus == AudioPlayerWithCoroutineAdapter.Status.TIME_SETTING
                || newStatus == AudioPlayerWithCoroutineAdapter.Status.TIME_SET_SUCCESS
                || newStatus == AudioPlayerWithCoroutineAdapter.Status.TIME_SET_FAILED
            ) {
                manageTimeSettingStatus(newStatus)
            } else if (newStatus == AudioPlayerWithCoroutineAdapter.Status.AUDIO_OUTPUT_SETTING
                || newStatus == AudioPlayerWithCoroutineAdapter.Status.AUDIO_OUTPUT_SET_SUCCESS
                || newStatus == AudioPlayerWithCoroutineAdapter.Status.AUDIO_OUTPUT_SET_FAILED
            ) {
                manageAudioOutputSettingStatus(newStatus)
            } else {
                this@AndroidAudioPlayerViewModel._status.value = newStatus
            }

            // Checked after every status update, so restoring PAUSED at the end of a detour also
            // resets the waveform to the idle array.
            if(this@AndroidAudioPlayerViewModel._status.value == AudioPlayerWithCoroutineAdapter.Status.PAUSED){
                this@AndroidAudioPlayerViewModel._waveformData.value = IDLE_SHORT_ARRAY
            }

            // Clearing the adapter here makes the next transport command rebuild the player from
            // the current parameters.
            if(this@AndroidAudioPlayerViewModel._status.value == AudioPlayerWithCoroutineAdapter.Status.RELEASED){
                this@AndroidAudioPlayerViewModel.audioPlayerAdapter = null
            }
        }

        override fun onSamplePlayed(buffer: ByteBuffer?, sampleLengthInBytes: Int) {
            // Only 2-byte samples are read as 16-bit shorts; any other size leaves the waveform
            // unchanged. Rewinding before asShortBuffer makes the view start at position zero, and
            // rewinding again leaves the buffer at position zero after the read.
            if(buffer != null && sampleLengthInBytes == 2){
                buffer.rewind()
                val shortBuffer = buffer.asShortBuffer()
                val data = Utility.getShortArrayFromBuffer(shortBuffer)
                this@AndroidAudioPlayerViewModel._waveformData.value = data
                buffer.rewind()
            }
        }

        /**
         * Codec errors reported during playback go to the parameters' onCodecError, while
         * onNoAudioTrackFound fires only when a build throws a CodecException.
         */
        override fun onCodecError() {
            this@AndroidAudioPlayerViewModel.parameters.onCodecError.invoke()
        }

        override fun onUpdateTime(currentTimeInMilliseconds: Long) {
            this@AndroidAudioPlayerViewModel._currentTimeInMilliseconds.value = currentTimeInMilliseconds
        }

        override fun onEndOfAudioReached() {
            this@AndroidAudioPlayerViewModel.parameters.onEndOfAudioReached.invoke()
        }

        override fun onAudioOutputChange(newAudioOutput: AudioPlayerWithCoroutineAdapter.AudioOutput) {
            this@AndroidAudioPlayerViewModel._currentAudioOutput.value = newAudioOutput
        }

        /**
         * For example, TIME_SETTING while PLAYING saves PLAYING and shows TIME_SETTING, and
         * TIME_SET_SUCCESS then restores PLAYING; a TIME_SETTING that arrives while the status is
         * UNINITIALIZED is ignored.
         */
        private fun manageTimeSettingStatus(newStatus: AudioPlayerWithCoroutineAdapter.Status){
            if(newStatus == AudioPlayerWithCoroutineAdapter.Status.TIME_SETTING){
                if(this@AndroidAudioPlayerViewModel.status.value == AudioPlayerWithCoroutineAdapter.Status.PAUSED
                    || this@AndroidAudioPlayerViewModel.status.value == AudioPlayerWithCoroutineAdapter.Status.PLAYING
                    || this@AndroidAudioPlayerViewModel.status.value == AudioPlayerWithCoroutineAdapter.Status.READY
                    ){
                    this.statusBeforeTimeOrOutputSetting = this@AndroidAudioPlayerViewModel._status.value
                    this@AndroidAudioPlayerViewModel._status.value = newStatus
                }
            } else if(newStatus == AudioPlayerWithCoroutineAdapter.Status.TIME_SET_FAILED
                || newStatus == AudioPlayerWithCoroutineAdapter.Status.TIME_SET_SUCCESS){
                this@AndroidAudioPlayerViewModel._status.value = this.statusBeforeTimeOrOutputSetting
            }
        }

        /**
         * Shares the saved status with the time detour, so an AUDIO_OUTPUT_SETTING that arrives
         * during TIME_SETTING is ignored, and its SUCCESS or FAILED restores the status saved for
         * the time change.
         */
        private fun manageAudioOutputSettingStatus(newStatus: AudioPlayerWithCoroutineAdapter.Status){
            if(newStatus == AudioPlayerWithCoroutineAdapter.Status.AUDIO_OUTPUT_SETTING){
                if(this@AndroidAudioPlayerViewModel.status.value == AudioPlayerWithCoroutineAdapter.Status.PAUSED
                    || this@AndroidAudioPlayerViewModel.status.value == AudioPlayerWithCoroutineAdapter.Status.PLAYING
                    || this@AndroidAudioPlayerViewModel.status.value == AudioPlayerWithCoroutineAdapter.Status.READY
                ){
                    this.statusBeforeTimeOrOutputSetting = this@AndroidAudioPlayerViewModel._status.value
                    this@AndroidAudioPlayerViewModel._status.value = newStatus
                }
            } else if(newStatus == AudioPlayerWithCoroutineAdapter.Status.AUDIO_OUTPUT_SET_FAILED
                || newStatus == AudioPlayerWithCoroutineAdapter.Status.AUDIO_OUTPUT_SET_SUCCESS){
                this@AndroidAudioPlayerViewModel._status.value = this.statusBeforeTimeOrOutputSetting
            }
        }
    }

    companion object {
        /**
         * Returns the [ViewModelProvider.Factory] for this class, needed to pass the [InitializationParameters].
         */
        fun getFactory(parameters: InitializationParameters): ViewModelProvider.Factory {
            // The factory ignores modelClass and builds this view model with the default
            // onNoAudioTrackFound and focus controller; the unchecked cast holds only when this
            // class is the one requested.
            return object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return AndroidAudioPlayerViewModel(parameters) as T
                }
            }
        }
    }
}
