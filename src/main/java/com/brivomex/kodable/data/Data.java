/*
 * Singleton that sits between the remote API, the on-disk Disk and LocalData stores, and the
 * SaveQueue of uploads that failed. It also holds the global playlist that CurrentProfile reads.
 * Reads go to the API first, cache what they get on disk, and fall back to disk on a connection
 * error or when proxy authentication is required. Writes go to disk first and then to the API,
 * enqueueing on a connection error when asked to and flushing the queue after a later success.
 * init must finish before the playlist is used: it checks the server version, uploads the queue on
 * non-web builds, then loads the playlist from cache, from the server, or from the bundled default
 * when offline.
 */
package com.brivomex.kodable.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.brivomex.kodable.utils.VersionUtil;
import com.brivomex.kodable.Debug;
import com.brivomex.kodable.Main;
import com.brivomex.kodable.data.structure.Klass;
import com.brivomex.kodable.data.structure.LevelData;
import com.brivomex.kodable.data.structure.Student;
import com.brivomex.kodable.data.structure.Teacher;
import com.brivomex.kodable.main.K;
import com.brivomex.kodable.playlist.Playlist;
import com.brivomex.kodable.playlist.PlaylistParser;
import com.brivomex.kodable.utils.JsonUtil;

public class Data implements DataInterface {

    /**
     * Created lazily by getInstance or replaced outright by createInstance.
     */
    private static Data instance;
    private final JsonReader reader;
    private final API api;
    private final Disk disk;
    private final SaveQueue saveQueue;
    private final LocalData local;
    private ProxySettings proxySettings;
    /**
     * Starts as an empty Playlist and is replaced as a whole when a playlist is parsed, so anyone
     * holding the old reference keeps the stale object.
     */
    private Playlist globalPlaylist;

    private Data(JsonReader reader, API api, Disk disk, SaveQueue saveQueue, LocalData local) {
        this.reader = reader;
        this.api = api;
        this.disk = disk;
        this.saveQueue = saveQueue;
        this.local = local;
        // Read from disk once here; setProxySettings only changes the in-memory value.
        proxySettings = disk.loadProxySettings();
        globalPlaylist = new Playlist();
    }

    /**
     * Builds the default wiring on first use, with the SaveQueue sharing the same Disk and API
     * objects as this instance.
     */
    public static Data getInstance() {
        if (instance == null) {
            API api = new API();
            Disk disk = new Disk();
            instance = new Data(new JsonReader(), api, disk, new SaveQueue(disk,api), LocalData.getInstance() );
        }
        return instance;
    }

    /**
     * Overwrites any existing singleton so callers can inject their own collaborators; later
     * getInstance calls return this one.
     */
    public static Data createInstance(JsonReader reader, API api, Disk disk, SaveQueue saveQueue, LocalData local) {
        instance = new Data(reader, api, disk,saveQueue, local);
        return instance;
    }

    /**
     * A successful version check leads to the online path, where onDataReady comes only after the
     * playlist loads. Any failure of the version request leads to the offline path, which loads
     * the bundled default playlist and signals ready at once.
     */
    public void init(final DataInitCallback callback) {

        api.getCurrentVersionNumber(new DataJsonCallback() {
            @Override
            public void onSuccess(String result) {

                Debug.debug("Data","init ONLINE MODE");

                JsonValue json = reader.parse(result);
                final String serverPlaylistVersion = json.getString("playlist_id");

                // The flag is set when VersionUtil.compareVersions of the server version against
                // K.version is negative; the offline path below always sets it true.
                K.isUnreleasedVersion = VersionUtil.compareVersions(json.get("version").asString(), K.version) < 0;



                // Web builds skip uploading the save queue and go straight to loading the
                // playlist.
                if(K.isWeb) {
                    loadPlaylist(new DataJsonCallback() {
                        @Override
                        public void onSuccess(String result) {
                            callback.onDataReady();
                        }

                        @Override
                        public void onFailed() {

                        }
                    },serverPlaylistVersion);
                } else {
                    // The queue upload finishes before the playlist load starts. uploadSaveQueue
                    // only ever calls onSuccess, so the onFailed below is never reached from it.
                    uploadSaveQueue(new DataJsonCallback() {
                        @Override
                        public void onSuccess(String result) {
                            loadPlaylist(new DataJsonCallback() {
                                @Override
                                public void onSuccess(String result) {
                                    callback.onDataReady();
                                }

                                @Override
                                public void onFailed() {

                                }
                            },serverPlaylistVersion);
                        }

                        @Override
                        public void onFailed() {
                        }
                    });
                }
            }

            @Override
            public void onFailed() {

                Debug.debug("Data","init OFFLINE MODE");
                K.isUnreleasedVersion = true;
                initLocalPlaylist();
                callback.onDataReady();
            }
        });
    }

    /**
     * SaveQueueCallback only signals completion, so success is reported with an empty string
     * whatever happened to each queued item.
     */
    private void uploadSaveQueue(final DataCallback callback) {
        saveQueue.upload(new SaveQueue.SaveQueueCallback() {
            @Override
            public void queueProcessed() {
                callback.onSuccess("");
            }
        });
    }

    @Override
    public void fetchStudentByStudentCode(final String studentCode, DataCallback callback) {
        // Fetches the student without lessons or playlist settings.
        fetchStudentByStudentCode(studentCode, false,false, callback);
    }

    @Override
    public void fetchStudentByStudentCode(final String studentCode, final boolean includeLessons, final boolean includePlaylistSettings, final DataCallback callback) {

        api.fetchStudentByStudentCode(studentCode, includeLessons, includePlaylistSettings, new DataJsonCallback() {
            @Override
            public void onSuccess(String json) {
                JsonValue val = reader.parse(json);
                Student student = new Student();
                student.fromJson(val);

                String localStudentJson = local.getStudentByStudentCode(studentCode);

                if(localStudentJson != null) {
                    Student localStudent = new Student();
                    localStudent.fromJson(localStudentJson);

                    // Merges the local copy and the server copy through Disk.updateStudent before
                    // the server copy is saved below.
                    disk.updateStudent(localStudent, student);
                }

                if (JsonUtil.isSet(val, "playlist_setting")) {
                    JsonValue playlistSettingsString = val.get("playlist_setting");
                    local.savePlaylistSettings(playlistSettingsString.toJson(JsonWriter.OutputType.json), student.getKlassId());
                    student.getPlaylistSettings().setSettings(playlistSettingsString);

                }

                if (student.getTeacher() != null) {
                    disk.saveTeacher(student.getTeacher());
                }

                disk.saveStudent(student, new DoNothingDataCallback());

                if(!K.isWeb && student.getLessons().size() > 0) {
                    disk.getLocal().bulkSaveLevelData(student.getLessons().values());
                }

                callback.onSuccess(student);

            }


            @Override
            public void onFailed() {
            }

            @Override
            public void notFound() {
                // The base notFound only attaches crash reporting and calls this callback's empty
                // onFailed; the caller is then told separately.
                super.notFound();
                callback.notFound();
            }

            @Override
            public void connectionError() {
                super.connectionError();
                // A connection error or a proxy authentication request falls back to the cached
                // student on disk instead of failing.
                fetchFromLocal();
            }

            @Override
            public void proxyAuthenticationRequired() {
                super.proxyAuthenticationRequired();
                fetchFromLocal();
            }

            // When the cached student has a teacher id but no teacher object, the teacher is
            // rebuilt from LocalData JSON; if no local copy exists the teacher stays null. A disk
            // miss is reported to the caller as a connection error.
            private void fetchFromLocal() {
                disk.fetchStudentByStudentCode(studentCode, includeLessons, includePlaylistSettings, new DataCallback() {
                    @Override
                    public void onSuccess(Object obj) {
                        Student student = (Student) obj;
                        if (student.getTeacherId() != null && student.getTeacher() == null) {
                            String teacherJson = local.getTeacher(student.getTeacherId());
                            if(teacherJson!=null) {
                                Teacher  teacher = new Teacher();
                                teacher.fromJson(teacherJson);
                                student.setTeacher(teacher);
                            }
                        }
                        callback.onSuccess(obj);
                    }

                    @Override
                    public void onFailed() {
                        callback.connectionError();
                    }
                });
            }

        });


    }

    public void saveStudent(Student student) {
        saveStudent(student, new DoNothingDataCallback());
    }

    /**
     * The student is written to disk before the API call so a local copy exists even if the
     * network fails. A null student or a null id throws before anything is written.
     */
    @Override
    public void saveStudent(final Student student, final DataCallback callback) {

        if(student == null) {
            throw new IllegalStateException("Student can't be null");
        }

        if(student.getId() == null) {
            throw new IllegalStateException("Student id can't be null");
        }


        disk.saveStudent(student, new DoNothingDataCallback());

        api.saveStudent(student, new DataJsonCallback() {
            @Override
            public void onSuccess(String json) {

               // If other students are still queued, they are uploaded first and then the whole
               // save repeats, including the disk write and the API call. It keeps repeating as
               // long as the queue still reports unsaved students after an upload.
               if(saveQueue.hasUnsavedStudents()){
                   saveQueue.upload(new SaveQueue.SaveQueueCallback() {
                       @Override
                       public void queueProcessed() {
                           saveStudent(student,callback);
                       }
                   });
               } else {
                   // The server's version is merged into the local record, and the caller receives
                   // the server's Student.
                   Student updatedStudent = new Student();
                   updatedStudent.fromJson(json);
                   disk.updateStudent(student, updatedStudent);
                   callback.onSuccess(updatedStudent);
               }
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void connectionError(boolean enqueue) {
                super.connectionError(enqueue);
                // Only enqueues when the API reports that the request should be retried later.
                if(enqueue) {
                    saveQueue.enqueueStudent(student.toJsonString());
                }
            }
        });
    }

    @Override
    public void saveLevel(final LevelData levelData, final int currentFuzzCode,  final DataCallback callback) {

        // On non-web builds the disk write hops to a worker thread and then back onto the libGDX
        // render thread through Gdx.app.postRunnable. It therefore runs later, not before the API
        // call below. Web builds never write the level to disk here.
        if(!K.isWeb) {
            Main.game.getPlatform().runInThread(new Runnable() {
                @Override
                public void run() {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            disk.saveLevel(levelData, currentFuzzCode, new DoNothingDataCallback());
                        }
                    });
                }
            });
        }

        api.saveLevel(levelData, currentFuzzCode, new DataJsonCallback() {
            @Override
            public void onSuccess(String json) {

                // A successful level save also pushes any lessons that were queued earlier.
                updateSaveQueue();


                LevelData level = new LevelData();
                level.fromJson(json);
                disk.updateLevel(levelData,level);


                // success passes the raw JSON string and attaches crash reporting, unlike
                // fetchStudentByStudentCode, which hands over a Student.
                callback.success(json);
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void connectionError(boolean enqueue) {
                super.connectionError(enqueue);
                if(enqueue) {
                    saveQueue.enqueueLesson(levelData.toJsonString());
                }

            }
        });
    }

    /**
     * Only queued lessons trigger an upload here; queued students are flushed by saveStudent and
     * init. The completion callback does nothing.
     */
    public void updateSaveQueue() {
        if(saveQueue.hasUnsavedLessons()){
            saveQueue.upload(new SaveQueue.SaveQueueCallback() {
                @Override
                public void queueProcessed() {

                }
            });
        }
    }

    @Override
    public void fetchKlassByKlassCode(final String klassCode, DataCallback callback) {
        fetchKlassByKlassCode(klassCode, false, callback);
    }

    @Override
    public void fetchKlassByKlassCode(final String klassCode, final boolean includeStudents, final DataCallback callback) {

        api.fetchKlassByKlassCode(klassCode, includeStudents, new DataJsonCallback() {
            @Override
            public void onSuccess(String json) {
                JsonValue val = reader.parse(json);
                Klass klass = new Klass();

                klass.fromJson(val);
                disk.saveKlass(klass, new DoNothingDataCallback());

                disk.saveTeacher(klass.getTeacher());

                for (Student student : klass.getStudents()) {
                    disk.saveStudent(student, new DoNothingDataCallback());
                }

                callback.onSuccess(json);
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void notFound() {
                super.notFound();
                callback.notFound();
            }

            @Override
            public void connectionError() {
                super.connectionError();
                fetchFromLocal();
            }

            @Override
            public void proxyAuthenticationRequired() {
                super.proxyAuthenticationRequired();
                fetchFromLocal();
            }

            private void fetchFromLocal() {

                disk.fetchKlassByKlassCode(klassCode, includeStudents, new DataJsonCallback() {
                    @Override
                    public void onSuccess(String json) {
                        callback.success(json);
                    }

                    @Override
                    public void onFailed() {
                        callback.connectionError();
                    }
                });

            }
        });
    }

    /**
     * Any failure ends in onFailed, because the inherited notFound, connectionError and proxy
     * handlers all route there. The student is then queued for a later upload and saved locally
     * before the caller is told. On success the server copy is merged into the local record.
     */
    @Override
    public void createStudent(final Student student, final DataCallback callback) {
        api.createStudent(student, new DataJsonCallback() {
            @Override
            public void onSuccess(String json) {
                Student loadedStudent = new Student();
                loadedStudent.fromJson(json);
                disk.updateStudent(student, loadedStudent);
                callback.onSuccess(loadedStudent);
            }

            @Override
            public void onFailed() {
                saveQueue.enqueueStudent(student.toJsonString());
                disk.saveStudent(student, new DoNothingDataCallback());
                callback.onFailed();
            }
        });
    }


    public API getApi() {
        return api;
    }

    public Disk getDisk() {
        return disk;
    }

    public SaveQueue getSaveQueue() {
        return saveQueue;
    }

    public void setProxySettings(ProxySettings settings) {
        proxySettings = settings;
    }

    public ProxySettings getProxySettings() {
        return proxySettings;
    }

    @Override
    public void createLead(String email, String occupation, String source) {
        api.createLead(email, occupation, source);
    }

    @Override
    public void getCurrentVersionNumber(DataCallback callback) {
        api.getCurrentVersionNumber(callback);
    }

    /**
     * Uses the cached playlist for the server's playlist version when present; otherwise it
     * downloads one and caches it. A download failure loads the bundled default but still reports
     * success, with an empty string.
     */
    public void loadPlaylist(final DataCallback callback, String serverPlaylistVersion) {

        String playlist = local.getGlobalPlaylist(serverPlaylistVersion);
        if(playlist != null) {
            initGlobalPlayList(playlist);
            callback.onSuccess(playlist);
        } else {
            api.getPlaylist(new DataJsonCallback() {
                @Override
                public void onSuccess(String playlistJson) {
                    initGlobalPlayList(playlistJson);
                    JsonValue playlistData = reader.parse(playlistJson);
                    // Cached under the id inside the downloaded JSON, so the next lookup hits only
                    // if that id equals the playlist_id the server reported.
                    local.saveGlobalPlaylist(playlistJson, playlistData.getString("id"));
                    callback.onSuccess(playlistJson);
                }

                @Override
                public void onFailed() {
                    initLocalPlaylist();
                    callback.onSuccess("");
                }
            });
        }

    }

    private void initLocalPlaylist() {
        initGlobalPlayList(local.getDefaultPlaylist());
    }



    public Playlist getPlaylist() {
        return globalPlaylist;
    }

    /**
     * Replaces the whole playlist object, so lock flags written by
     * CurrentProfile.initializePlaylist on the old one are lost and it must run again.
     */
    private void initGlobalPlayList(String json) {
        JsonValue playListValue = reader.parse(json);
        globalPlaylist =  PlaylistParser.parse(playListValue);
    }

    public void setPlaylist(Playlist playlist) {
        this.globalPlaylist = playlist;
    }

    public void registerUser(String email, String occupation, String source, DataCallback callback) {
        api.register(email,occupation,source,callback);
    }

    public JsonReader getJsonReader() {
        return reader;
    }



    /**
     * Called once the playlist is ready, whether it came from the cache, the server or the bundled
     * default.
     */
    public interface DataInitCallback {
        public void onDataReady();
    }
}
