/*
 * Process-wide singleton that hands attachment download requests to one ChannelFileDownloadManager
 * created along with it.
 */
package kr.co.telvonix.bizlogic.Http.channel;

import kr.co.telvonix.network.http.aca.channel.HttpAcaNotiAttInfo;

public class ChannelFileManager {
    private final String LOG_TAG = ChannelFileManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static ChannelFileManager channelFileManager = new ChannelFileManager();
    private ChannelFileManager(){
        channelFileDownloadManager = new ChannelFileDownloadManager();
    }
    public static ChannelFileManager getInstance(){
        return channelFileManager;
    }
    private ChannelFileDownloadManager channelFileDownloadManager;

    public void download(HttpAcaNotiAttInfo httpAcaNotiAttInfo){
        channelFileDownloadManager.download(httpAcaNotiAttInfo);
    }
}
