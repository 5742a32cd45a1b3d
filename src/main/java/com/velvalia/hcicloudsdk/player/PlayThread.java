/*
 * Runs one playback by starting the player's synthesis runnable and its player runnable, each on a
 * new thread, and waiting only for the player thread to finish. It then calls stopSynthesis, so
 * the synthesis side stops feeding audio even if it is still running.
 */
package com.velvalia.hcicloudsdk.player;

import com.velvalia.hcicloudsdk.common.utils.CloudLog;

final class PlayThread extends Thread
{
    public PlayThread(TTSCommonPlayer player)
    {
        this.player = player;
    }

    private final String tag = this.getClass().getSimpleName();

    private TTSCommonPlayer player;

    @Override
    public final void run()
    {
        CloudLog.i(tag, "play thread start");
        SynthThread synthThread = player.getSynthSession();

        CommonPlayer playerThread = player.getPlayer();
        Thread playToneThread = new Thread(playerThread);

        Thread synthToneThread = new Thread(synthThread);
        synthToneThread.start();

        playToneThread.start();

        try
        {
            // An interrupt here is only logged, and stopSynthesis below still runs.
            playToneThread.join();
        }
        catch (InterruptedException e)
        {
            CloudLog.i(tag, "join play thread exception:" + e.toString());
            e.printStackTrace();
        }
        synthThread.stopSynthesis();

        CloudLog.i(tag, "play thread stop");
    }
}
