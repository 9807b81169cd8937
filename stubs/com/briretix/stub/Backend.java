// Stand-in for the tutoring backend, which can't be had here: the Thrift service over an in-memory
// store loaded from stubs/data/users.txt, and a plain HTTP file server for stubs/files (organisation
// info, logo, update package). main starts both on the ports the app's settings name.
package com.briretix.stub;

import com.briretix.thrift.gen.TBriretixException;
import com.briretix.thrift.gen.TBriretixService;
import com.briretix.thrift.gen.TErrorCode;
import com.briretix.thrift.gen.TLoginInfo;
import com.briretix.thrift.gen.TQAThread;
import com.briretix.thrift.gen.TQAThreadDetail;
import com.briretix.thrift.gen.TStudent;
import com.briretix.thrift.gen.TUserType;
import com.briretix.thrift.gen.TUserTypeReturn;
import com.briretix.util.MD5;
import com.sun.net.httpserver.HttpServer;

import org.apache.thrift.server.TServer;
import org.apache.thrift.server.TThreadPoolServer;
import org.apache.thrift.transport.TServerSocket;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Backend implements TBriretixService.Iface {
    static class User {
        String name, pwdMd5, org, email;
        TUserType type;
        Integer lastQaStatus;
        boolean loggedIn;
    }

    final Map<String, User> users = new ConcurrentHashMap<>();
    final Map<String, User> tokens = new ConcurrentHashMap<>();
    /** device id to the name of the user it is bound to */
    public final Map<String, String> devices = new ConcurrentHashMap<>();
    /** user name to the new password that a reset would mail */
    public final Map<String, String> resets = new ConcurrentHashMap<>();
    TServer thrift;
    HttpServer http;

    public Backend() throws Exception {
        for (String line : Files.readAllLines(Paths.get("stubs/data/users.txt"))) {
            if (line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t");
            User u = new User();
            u.name = f[0];
            u.pwdMd5 = f[1];
            u.org = f[2];
            u.type = TUserType.valueOf(f[3]);
            u.email = "-".equals(f[4]) ? null : f[4];
            u.lastQaStatus = "-".equals(f[5]) ? null : Integer.valueOf(f[5]);
            users.put(u.name, u);
        }
    }

    public Backend start(int thriftPort, int httpPort) throws Exception {
        thrift = new TThreadPoolServer(new TThreadPoolServer.Args(new TServerSocket(thriftPort))
                .processor(new TBriretixService.Processor<>(this)));
        new Thread(thrift::serve).start();
        http = HttpServer.create(new InetSocketAddress("localhost", httpPort), 0);
        http.createContext("/", exchange -> {
            File file = new File("stubs/files" + exchange.getRequestURI().getPath());
            if (file.isFile()) {
                exchange.sendResponseHeaders(200, file.length());
                Files.copy(file.toPath(), exchange.getResponseBody());
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        http.start();
        return this;
    }

    public void stop() {
        thrift.stop();
        http.stop(0);
    }

    static TBriretixException error(TErrorCode code) {
        return new TBriretixException(code);
    }

    User user(String token) throws TBriretixException {
        User u = tokens.get(token);
        if (u == null) {
            throw error(TErrorCode.TUSERSERVICE_NO_SUCH_USER);
        }
        return u;
    }

    @Override
    public TUserTypeReturn login(String username, String pwdMd5, TUserType userType, TLoginInfo info, String orgId)
            throws TBriretixException {
        User u = users.get(username);
        // a wrong password is answered as no such user
        if (u == null || !u.pwdMd5.equals(pwdMd5)) {
            throw error(TErrorCode.TUSERSERVICE_NO_SUCH_USER);
        }
        if (!Objects.equals(u.org, orgId)) {
            throw error(TErrorCode.TUSERSERVICE_ORG_MISMATCH);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, u);
        boolean first = !u.loggedIn;
        u.loggedIn = true;
        return new TUserTypeReturn(u.type, token, first, new TStudent(u.email));
    }

    @Override
    public void registerStudent(String username, String pwdMd5, String orgId) throws TBriretixException {
        User u = new User();
        u.name = username;
        u.pwdMd5 = pwdMd5;
        u.org = orgId;
        u.type = TUserType.STUDENT;
        if (users.putIfAbsent(username, u) != null) {
            throw error(TErrorCode.TUSERSERVICE_USER_EXISTS);
        }
    }

    @Override
    public void resetPassword(String username, String email) throws TBriretixException {
        User u = users.get(username);
        if (u == null) {
            throw error(TErrorCode.TUSERSERVICE_NO_SUCH_USER);
        }
        if (!email.equals(u.email)) {
            throw error(TErrorCode.TUSERSERVICE_EMAIL_MISMATCH);
        }
        String pwd = UUID.randomUUID().toString().substring(0, 8);
        u.pwdMd5 = MD5.getMD5(pwd);
        resets.put(username, pwd);
    }

    @Override
    public void bindDevice(String deviceId, String token) throws TBriretixException {
        devices.put(deviceId, user(token).name);
    }

    @Override
    public List<TQAThreadDetail> getLastQa(String token) throws TBriretixException {
        User u = user(token);
        List<TQAThreadDetail> last = new ArrayList<>();
        if (u.lastQaStatus != null) {
            last.add(new TQAThreadDetail(new TQAThread(u.lastQaStatus)));
        }
        return last;
    }

    public static void main(String[] args) throws Exception {
        new Backend().start(9090, 9091);
        System.out.println("backend stand-in: thrift on 9090, files on 9091");
    }
}
