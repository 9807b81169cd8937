// The backend's types and service, as the app calls them (DynamicClient maps ids to methods).
namespace java com.briretix.thrift.gen

enum TDeviceType { ANDROID = 1 }

enum TUserType { UNKNOWN = 0, STUDENT = 1, TEACHER = 2 }

enum TErrorCode {
  TUSERSERVICE_NO_SUCH_USER = 1,
  TUSERSERVICE_ORG_MISMATCH = 2,
  TUSERSERVICE_USER_EXISTS = 3,
  TUSERSERVICE_EMAIL_MISMATCH = 4
}

exception TBriretixException { 1: TErrorCode code }

struct TLoginInfo {
  1: string appVer,
  2: string deviceId,
  3: TDeviceType deviceType,
  4: string model
}

struct TStudent { 1: string email }

struct TUserTypeReturn {
  1: TUserType userType,
  2: string token,
  3: bool firstLogin,
  4: TStudent student
}

// status bits: 1 answered, 4 read
struct TQAThread { 1: i32 status }

struct TQAThreadDetail { 1: TQAThread qaThread }

// activeBegin as yyyy-MM-dd
struct TGroup {
  1: string groupName,
  2: i32 questionTotal,
  3: i32 questionPerDay,
  4: i32 questionAskedTotal,
  5: i32 questionAskedToday,
  6: string activeBegin
}

service TBriretixService {
  TUserTypeReturn login(1: string username, 2: string pwdMd5, 3: TUserType userType, 4: TLoginInfo info, 5: string orgId) throws (1: TBriretixException e),
  void registerStudent(1: string username, 2: string pwdMd5, 3: string orgId) throws (1: TBriretixException e),
  void resetPassword(1: string username, 2: string email) throws (1: TBriretixException e),
  void bindDevice(1: string deviceId, 2: string token) throws (1: TBriretixException e),
  list<TQAThreadDetail> getLastQa(1: string token) throws (1: TBriretixException e)
}
