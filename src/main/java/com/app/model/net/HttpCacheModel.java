/*
 * Caches successful CoreProtocol API responses on disk, one numbered .ch file per entry in an
 * httpcache folder under the cache path. A LimitedAgeMemoryCache maps a key derived from the
 * request URL to that file, together with the server's expiry time. cache() writes the file first,
 * then under the lock swaps the mapping and deletes the file it replaced; hit() looks up the key
 * under the same lock and reads the file's bytes. URLs with a page parameter are never cached or
 * served, and a net parameter is cut from the key.
 */
package com.app.model.net;

import android.text.TextUtils;

import com.app.model.protocol.CoreProtocol;
import com.app.util.FileUtil;
import com.app.util.LimitedAgeMemoryCache;
import com.app.util.MLog;
import com.app.util.MReentrantLock;
import com.app.util.WeexUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;

public class HttpCacheModel {

    private MReentrantLock reentrantLock = new MReentrantLock(true);
    /**
     * Incremented once per generated file name.
     */
    private int fileIndex = 0;
    private LimitedAgeMemoryCache<String> cacheModes = new LimitedAgeMemoryCache<>();

    private HttpCacheModel()
    {

    }

    /**
     * Holder class: the singleton is built on the first getInstance() call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static class Instance
    {
        public static HttpCacheModel httpCacheModel = new HttpCacheModel();
    }

    public static HttpCacheModel getInstance()
    {
        return Instance.httpCacheModel;
    }


    public <T> void cache(String url, T result, String data)
    {
        if(result instanceof  CoreProtocol)
        {
            CoreProtocol coreProtocol = (CoreProtocol) result;
            if(!coreProtocol.isErrorNone())
            {
                return;
            }
            long expireFrom = coreProtocol.getExpired_at();
            if(MLog.debug)
            {
                MLog.i("apicache", "Expired_at: "+expireFrom+" url:"+url);
            }

            // expireFrom is in seconds. An entry must expire at least one second after now (at now
            // = 1000 s it needs 1001 or more), and 0 means it is not cached.
            if(expireFrom == 0 || expireFrom < System.currentTimeMillis()/1000 + 1)
            {
                return;
            }

            String key = getCacheKeyByUrl(url);
            if(TextUtils.isEmpty(key))
            {
                MLog.i("apicache", "not hit");
                return ;
            }
            // The file is written before the lock is taken, so only the map swap and the old-file
            // delete hold the lock that hit() also waits on.
            String file = getUniqueFileName();
            // Nothing is cached if the content is empty, a file with that name already exists, or
            // the write fails.
            if(!objectSaveToFile(file, data))
            {
                return ;
            }

            reentrantLock.lock();
            String oldFile = cacheModes.get(key);
            if(MLog.debug)
            {
                MLog.i("apicache", "save key:"+key+" old file:"+oldFile+" new file:"+file);
            }

            if(!TextUtils.isEmpty(oldFile)) {
                FileUtil.deleteFile(oldFile);
            }
            cacheModes.put(key, file, expireFrom);
            reentrantLock.unlock();
        }
    }

    public byte[] hit(String url)
    {
        String key = getCacheKeyByUrl(url);
        if(TextUtils.isEmpty(key))
        {
            return null;
        }
        reentrantLock.lock();
        String file = cacheModes.get(key);
        byte[] data = null;
        if(!TextUtils.isEmpty(file))
        {
            if(MLog.debug)
            {
                MLog.i("apicache", "hit key= "+key+" file:"+file);
            }

            data = WeexUtil.loadLocalFileBytes(file);
        }
        reentrantLock.unlock();

        return data;
    }


    public void deleteCacheDataDir()
    {
        String cacheFileDir = getCacheDataDir();
        if(!TextUtils.isEmpty(cacheFileDir))
        {
            FileUtil.deleteFilesByDirectory(cacheFileDir);
        }
    }

    /**
     * Synchronized so that concurrent cache() calls never receive the same index.
     */
    private synchronized String getUniqueFileName()
    {
        String cacheFileDir = getCacheDataDir();
        String file = cacheFileDir+"/"+fileIndex+".ch";
        fileIndex ++;
        return file;
    }

    private boolean objectSaveToFile(String filename, String content) {
        if(TextUtils.isEmpty(content))
        {
            return false;
        }
        File file = new File(filename);
        if(file.exists())
        {
            return false;
        }
        boolean save = false;
        try {
            if(!file.createNewFile())
            {
                return false;
            }
            try (FileOutputStream fOut = new FileOutputStream(file);
                 OutputStreamWriter myOutWriter =
                    new OutputStreamWriter(fOut, StandardCharsets.UTF_8)) {
                myOutWriter.write(content);
                myOutWriter.flush();
            }
            save = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return save;
    }

    private String getCacheDataDir() {

        String cacheFileDir = FileUtil.getCachePath();
        if(TextUtils.isEmpty(cacheFileDir))
        {
            return "";
        }
        cacheFileDir += File.separator+"httpcache";
        FileUtil.makeDir(cacheFileDir);
        return cacheFileDir;
    }
    private String getCacheKeyByUrl(String url)
    {
        if(TextUtils.isEmpty(url))
        {
            return "";
        }
        // A paged URL yields an empty key, which both cache() and hit() treat as not cacheable.
        int pos = url.indexOf("?page=");
        if(pos == -1)
        {
            pos = url.indexOf("&page=");
        }
        if(pos > 0)
        {
            return "";
        }

        int strlen = 7;
        int regionIndex = url.indexOf("/", strlen);
        String keyUrl = url;
        if(regionIndex >= 0)
        {
            keyUrl =  keyUrl.substring(regionIndex);
        }
        pos = keyUrl.indexOf("&net=");
        if(pos == -1)
        {
            pos = keyUrl.indexOf("?net=");
        }
        if(pos > 0)
        {
            return keyUrl.substring(0, pos);
        }
        return keyUrl;
    }

}
